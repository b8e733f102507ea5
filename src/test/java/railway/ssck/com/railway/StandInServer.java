/*
 * Launches RailwayServer.java in a child JVM and learns its address from the first line it prints.
 * The address is cached in a static field, so the process is started at most once and later calls
 * reuse it. TestSupport.startApp and the tests call start before building any screen that talks to
 * the server.
 */
package railway.ssck.com.railway;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts the stand-in railway server (stubs/server) once per JVM on a free port and points the
 * app's HttpClient at it through the railway.server property.
 */
public class StandInServer {
    private static String address;

    /**
     * Synchronized so that concurrent callers cannot launch two servers. A null address means no
     * server has been started yet.
     */
    public static synchronized String start() {
        if (address == null) {
            try {
                // Uses the running JVM's own launcher, which can run a .java source file directly.
                // The source path is relative, so the working directory must be the project root.
                String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                final Process server = new ProcessBuilder(java, "stubs/server/RailwayServer.java", "0")
                        .redirectErrorStream(true).start();
                // Kills the child process when the test JVM exits; without this it would outlive
                // the run.
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                // Blocks until the first line arrives or the stream ends. Because stderr is merged
                // into stdout, a startup error becomes that line.
                String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
                if (line == null || !line.contains("http://")) {
                    throw new IllegalStateException("The stand-in server did not start: " + line);
                }
                address = line.substring(line.indexOf("http://")).trim();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, including cached ones, so the property is restored even if something
        // cleared it.
        System.setProperty("railway.server", address);
        return address;
    }
}
