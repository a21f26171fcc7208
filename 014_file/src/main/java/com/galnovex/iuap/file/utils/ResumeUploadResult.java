package com.galnovex.iuap.file.utils;

/**
 * The state of a resumable upload after one part: the stored file's name, the id to send with the next part,
 * and "uploading" or "done".
 */
public class ResumeUploadResult {

    private String fileName;
    private String uploadId;
    private String fileStatue;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getFileStatue() {
        return fileStatue;
    }

    public void setFileStatue(String fileStatue) {
        this.fileStatue = fileStatue;
    }
}
