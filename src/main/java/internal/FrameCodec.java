package internal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames of the reader link. Each frame starts with a header byte: an APDU fragment (0x00, with
 * 0x80 set while more fragments of the same APDU follow), an end of transaction (0x40, then the
 * reader's end code) or a timeout report (0x20, then the timeout code). An APDU longer than one
 * frame is split into fragments of at most the frame size.
 */
public final class FrameCodec {

    public static final int APDU = 0x00;
    public static final int MORE = 0x80;
    public static final int END_OF_TRANSACTION = 0x40;
    public static final int TIMEOUT = 0x20;
    /** Frame size of the default Bluetooth link (ATT MTU 23 less the 3 byte write header). */
    public static final int BLE_FRAME_SIZE = 20;

    private FrameCodec() {
    }

    public static List<byte[]> fragment(byte[] apdu, int frameSize) {
        int payload = frameSize - 1;
        List<byte[]> frames = new ArrayList<>();
        int offset = 0;
        do {
            int length = Math.min(payload, apdu.length - offset);
            byte[] frame = new byte[length + 1];
            frame[0] = (byte) (offset + length < apdu.length ? MORE : APDU);
            System.arraycopy(apdu, offset, frame, 1, length);
            frames.add(frame);
            offset += length;
        } while (offset < apdu.length);
        return frames;
    }

    public static byte[] endOfTransaction(ReaderDisconnectCode code) {
        return new byte[]{(byte) END_OF_TRANSACTION, (byte) code.code()};
    }

    public static byte[] timeout(ReaderTimeoutCode code) {
        return new byte[]{(byte) TIMEOUT, (byte) code.code()};
    }

    /**
     * @return APDU, END_OF_TRANSACTION or TIMEOUT
     */
    public static int type(byte[] frame) {
        return frame[0] & (END_OF_TRANSACTION | TIMEOUT);
    }

    /**
     * The code carried by an end-of-transaction or timeout frame.
     */
    public static int code(byte[] frame) {
        return frame.length > 1 ? frame[1] & 0xFF : -1;
    }

    /**
     * Joins the fragments of one APDU.
     */
    public static final class Reassembler {
        private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        /**
         * @return the whole APDU once its last fragment is added, else null
         */
        public byte[] add(byte[] frame) {
            buffer.write(frame, 1, frame.length - 1);
            if ((frame[0] & MORE) != 0) {
                return null;
            }
            byte[] apdu = buffer.toByteArray();
            buffer.reset();
            return apdu;
        }

        public boolean isPartial() {
            return buffer.size() > 0;
        }
    }

}
