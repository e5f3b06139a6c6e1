/*
 * Mutable holder for PDF417 macro-segment details: segment index and count, file id, last-segment
 * flag, timestamp, sender, addressee, file name, file size, checksum and optional data. Apart from
 * isLastSegment, the class offers only setters, so every other value can be stored but not read
 * back from it.
 */
package barcode.pdf417;

public final class Pdf417ResultMetadata {
    private int[] optionalData;
    /**
     * Count, timestamp, file size and checksum start at -1 instead of 0, so a value that was never
     * set differs from a real zero.
     */
    private int segmentCount = -1;
    private int segmentIndex;
    private String fileId;
    private boolean lastSegment;
    private long timestamp = -1;
    private String sender;
    private String addressee;
    private String fileName;
    private long fileSize = -1;
    private int checksum = -1;

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setAddressee(String str) {
        addressee = str;
    }

    public void setChecksum(int i) {
        checksum = i;
    }

    public void setFileId(String str) {
        fileId = str;
    }

    public void setFileName(String str) {
        fileName = str;
    }

    public void setTimestamp(long j) {
        timestamp = j;
    }

    public void setLastSegment(boolean z) {
        lastSegment = z;
    }

    /**
     * The array is stored as passed; the caller's later changes to it show through.
     */
    @Deprecated
    public void setOptionalData(int[] iArr) {
        optionalData = iArr;
    }

    public void setSegmentCount(int i) {
        segmentCount = i;
    }

    public void setSegmentIndex(int i) {
        segmentIndex = i;
    }

    public void setSender(String str) {
        sender = str;
    }

    public void setFileSize(long j) {
        fileSize = j;
    }
}
