package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The history file. Its stream is buffered, so a negative skip reads from the start.
 */
public final class PluginSource {

    private String path;
    private InputStream stream;

    /**
     * A null path opens the history file named in Settings.
     */
    public static PluginSource open(String path) {
        PluginSource source = new PluginSource();
        // Read when open is called, so a later change to Settings.historyPath does not move this
        // source.
        source.path = (path == null) ? Settings.historyPath : path;
        return source;
    }

    public InputStream openStream() throws IOException {
        // Each call opens a new stream from the start of the file.
        stream = new BufferedInputStream(new FileInputStream(path));
        return stream;
    }

    public long fileSize() {
        // A missing file gives 0.
        return new File(path).length();
    }

    public void close() throws IOException {
        if (stream != null) stream.close();
    }
}
