// Stand-in for gotev uploadservice 4 (net.gotev.uploadservice): the state of one upload.
package net.gotev.uploadservice.data;

/**
 * Unlike the library's class, this carries only the id and byte counts, with no getters.
 */
public class UploadInfo {
    private final String uploadId;
    private final long uploadedBytes;
    private final long totalBytes;

    public UploadInfo(String uploadId, long uploadedBytes, long totalBytes) {
        this.uploadId = uploadId;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "UploadInfo(uploadId=" + uploadId + ", uploadedBytes=" + uploadedBytes + ", totalBytes=" + totalBytes + ")";
    }
}
