package com.garteren.navigation.download.model;

import java.io.InputStream;

/**
 * A FileBlock represents a part of the total file (feature version, e.g. map)
 */
public class FileBlock {

    /**
     * Status values for a file block.<br/>
     * <br/>
     * Missing - Block does not exist on the device.<br/>
     * Verified - Block exists and is verified.
     */
    public enum Status {
        Missing(0), Verified(1);

        /**
         * The id of the filestatus
         */
        private int id = 0;

        Status(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static Status fromInt(int val) {
            switch (val) {
                case 1:
                    return Verified;
                case 0:
                default:
                    return Missing;
            }
        }

        @Override
        public String toString() {
            return String.valueOf(getId());
        }
    }

    /**
     * The size a FileBlock has. A FileBlock has always the same size, except for (possibly) the last
     * FileBlock. Here, the FileBlock may have a smaller size according to the rest of the division
     * of the filesize by the size of a theoretically complete FileBlock.
     */
    public static final int BLOCKSIZE = 1024*1024;

    /**
     * The FileBlock's id.
     */
    private int id;

    /**
     * The id of the file this FileBlock belongs to.
     */
    private int fileId;

    /**
     * The FileBlock's hash.
     */
    private String hash = "";

    /**
     * The FileBlock's status.
     */
    private Status status;

    /**
     * The size of the FileBlock. Note that only the last FileBlock of a file may have
     * a size of less than {@link #BLOCKSIZE}. -1 stands for {@link #BLOCKSIZE}.
     */
    private int size = -1;

    /**
     * Contains the data of this part of the file (maximum length {@link #BLOCKSIZE}).
     */
    private InputStream dataStream = null;

    public FileBlock(int id, int fileId, String hash, Status status, int size) {
        this.id = id;
        this.fileId = fileId;
        this.hash = hash;
        this.status = status;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public int getFileId() {
        return fileId;
    }

    public String getHash() {
        return hash;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getSize() {
        return size == -1 ? BLOCKSIZE : size;
    }

    public InputStream getDataStream() {
        return dataStream;
    }

    public void setDataStream(InputStream dataStream) {
        this.dataStream = dataStream;
    }
}
