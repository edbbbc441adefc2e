/*
 * Stand-in for the LayaAir engine, which is not served on the registries here: the type of the
 * app's runtime proxy that the engine is given. The stand-in engine calls nothing on it.
 */
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
