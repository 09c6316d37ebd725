// Stand-in for RxPaparazzo's FileData: the picked file, copied to local storage, and its name.
package com.miguelbcr.ui.rx_paparazzo2.entities;

import java.io.File;

public class FileData {
    private final File file;
    private final String filename;

    public FileData(File file, String filename) {
        this.file = file;
        this.filename = filename;
    }

    public File getFile() {
        return file;
    }

    public String getFilename() {
        return filename;
    }
}
