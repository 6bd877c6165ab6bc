// Stand-in device: a network door reader of the test site on loopback; it accepts one phone connection and runs the reader's side of an opening over length-prefixed frames of the SDK's frame codec.
package readers;

import com.assaabloy.seos.access.ApduConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import internal.FrameCodec;
import internal.ReaderDisconnectCode;

/**
 * Binds a free loopback port and starts a daemon thread that accepts a single phone connection and
 * runs one opening over it. Each command goes out as one frame, and incoming frames are
 * reassembled into the answer. When the opening ends, an end-of-transaction frame is written and
 * the code is handed to awaitEndCode, which gives null on timeout or I/O failure.
 */
public class NetworkDoorReader implements AutoCloseable {

    private final ServerSocket server;
    private final CompletableFuture<ReaderDisconnectCode> endCode = new CompletableFuture<>();

    public NetworkDoorReader() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "network-door-reader");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The end code of the opening, or null when no phone came in time. */
    public ReaderDisconnectCode awaitEndCode(long millis) {
        try {
            return endCode.get(millis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    private void serve() {
        try (Socket socket = server.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            ReaderDisconnectCode code = DoorReaderTerminal.open(new ApduConnection() {
                @Override
                public ApduResult send(ApduCommand command) {
                    try {
                        write(out, FrameCodec.fragment(command.toBytes(), 0xFFFF).get(0));
                        FrameCodec.Reassembler reassembler = new FrameCodec.Reassembler();
                        byte[] answer = null;
                        while (answer == null) {
                            byte[] frame = new byte[in.readUnsignedShort()];
                            in.readFully(frame);
                            answer = reassembler.add(frame);
                        }
                        return new ApduResult(answer);
                    } catch (IOException e) {
                        throw new SeosException(e);
                    }
                }

                @Override
                public boolean requiresSelectAid() {
                    return true;
                }
            });
            write(out, FrameCodec.endOfTransaction(code));
            endCode.complete(code);
        } catch (IOException e) {
            endCode.complete(null);
        }
    }

    private static void write(DataOutputStream out, byte[] frame) throws IOException {
        out.writeShort(frame.length);
        out.write(frame);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
