/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.galtelor.sy37.zsdhy;

final public class Manifest
{
  final public static class permission
  {
    final public static String C2D_MESSAGE = "com.galtelor.sy37.zsdhy.permission.C2D_MESSAGE";
  }
}
