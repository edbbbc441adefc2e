/*
 * Stand-in for the LayaAir engine's settings, which are not served on the registries here: reads
 * the key=value lines of config.ini. CheckNetwork=1 turns the network check on.
 */
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class config {
    public boolean m_bCheckNetwork = false;

    private Properties mProps = new Properties();

    private static config _ins;

    public static config GetInstance() {
        if (_ins == null) {
            _ins = new config();
        }
        return _ins;
    }

    public void init(InputStream inputStream) {
        mProps = new Properties();
        try {
            mProps.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        m_bCheckNetwork = "1".equals(mProps.getProperty("CheckNetwork", "0"));
    }

    public String getProperty(String key, String defaultValue) {
        return mProps.getProperty(key, defaultValue);
    }
}
