// Stands in for the network printer (a device on 127.0.0.1:9100): appends what it receives to a file.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** Each connection's bytes, as received, go to the end of target/printer.out (-Dstandin.printer.out). */
public class NetPrinter implements Part {
    public static final int PORT = 9100;

    private ServerSocket socket;
    private Path out;

    @Override
    public void start(Shop shop) throws Exception {
        out = Path.of(System.getProperty("standin.printer.out", "target/printer.out"));
        if (out.getParent() != null) {
            Files.createDirectories(out.getParent());
        }
        socket = new ServerSocket(PORT, 50, InetAddress.getByName(Main.HOST));
        Thread t = new Thread(this::accept, "printer");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // closed anyway
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept(); InputStream in = s.getInputStream()) {
                byte[] bytes = in.readAllBytes();
                Files.write(out, bytes, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                // the listener was closed, or the sender went away
            }
        }
    }
}
