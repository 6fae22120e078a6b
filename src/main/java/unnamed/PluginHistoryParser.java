/*
 * Reads entries from a file opened through PluginSource one 4096-byte window at a time, where each
 * entry is an <m>...</m> block holding <t>, <d>, <f>, <s> and <b> parts. offset holds the window's
 * file position, and firstMarker and lastMarker hold the window indices of the first entry's "<m>"
 * and the last entry's "</m>". The public readers move the window relative to these through seek,
 * and parseItems collects the complete entries, stitching one entry across windows when none fits.
 * Returned vectors carry null at the front or back when the file continues before or after the
 * window.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PluginHistoryParser {

    private long offset;
    private int firstMarker;
    private int lastMarker;
    private byte[] buffer;

    public final Vector readAfterEnd() {
        // Chosen so that seek's forward target, offset + lastMarker + 4, is 0 and the read starts
        // at the file's beginning.
        offset = -lastMarker - 4;
        return parseItems(true);
    }

    public final Vector readBeforeStart() {
        // Chosen so that seek's backward target, offset + firstMarker - 4096, is 1 - 4096, which
        // clampOffset turns into 0.
        offset = 0L - firstMarker + 1L;
        return parseItems(false);
    }

    public final Vector readBackward() {
        return parseItems(false);
    }

    public final Vector readForward() {
        return parseItems(true);
    }

    /**
     * Reads into the reused buffer with one skip and one read; offset changes only when that
     * succeeds, so a failure leaves it at the previous window.
     */
    private void loadChunk(long position) {
        PluginSource pluginSource = PluginSource.open(null);
        if (buffer == null) buffer = new byte[4096];
        try {
            InputStream inputStream;
            (inputStream = pluginSource.openStream()).skip(position);
            inputStream.read(buffer);
            inputStream.close();
        } catch (IOException ioexception) {
            try {
                pluginSource.close();
                return;
            } catch (IOException ioexception1) {
            }
        } catch (Exception e) {
            return;
        }

        try {
            pluginSource.close();
        } catch (Exception e) {
        }

        this.offset = position;
    }

    private String extractText(int start, int len) {
        // Decodes the bytes with the platform's default charset before the optional transform.
        String s = new String(buffer, start, len);
        if (Settings.useTransform) s = StringTransform.transform(s);
        return s;
    }

    /**
     * A negative position gives 0 and any position past the file's last 4096 bytes gives their start.
     */
    private long clampOffset(long position) {
        long size = PluginSource.open(null).fileSize();
        if (position < 0L) {
            return 0L;
        }
        if (position > size - 4096L) {
            return size - 4096L;
        }

        return position;
    }

    private boolean atStart() {
        if (offset <= 0L) {
            return true;
        }

        return false;
    }

    private boolean atEnd() {
        if (offset + 4096L >= PluginSource.open(null).fileSize()) {
        	return true;
        }
        return false;
    }

    /**
     * Forward starts just past the last 4-byte "</m>"; backward ends the window just before the
     * first "<m>", e.g. offset 8192 and firstMarker 100 give 4196, covering bytes 4196 to 8291.
     */
    private void seek(boolean forward) {
        if (forward) 
        	loadChunk(clampOffset(offset + lastMarker + 4L));
        else 
        	loadChunk(clampOffset(offset + firstMarker - 4096L));
    }

    private Vector parseItems(boolean forward) {
        seek(forward);
        Vector entries = new Vector();
        int tagStart = 0;
        // Both markers stay -1 unless at least one complete entry is found in this window.
        lastMarker = -1;
        firstMarker = -1;
        int entryStart;
        int tagEnd;

        while (true) {
            entryStart = findStartTag(buffer, tagStart, true, 'm');

            // The end search starts past the 3-byte "<m>", and the loop stops as soon as either
            // tag is missing.
            tagEnd = findEndTag(buffer, entryStart + 3, true, 'm');
            if ((entryStart < 0) || (tagEnd < 0)) break;
            if (firstMarker < 0) firstMarker = entryStart;
             this.lastMarker = tagEnd;
            String entry = extractText(entryStart + 3, tagEnd - entryStart - 3);

            String type = extractTagContent(entry, "t");
            String source = extractTagContent(entry, "d");
            String from = extractTagContent(entry, "f");
            String status = extractTagContent(entry, "s");
            String message = extractTagContent(entry, "b");

            ParsedEntry parsedEntry = buildEntry(type, source, from, status, message);
            entries.addElement(wrapEntry(parsedEntry));

            tagStart = tagEnd + 4;
        }

        // No complete entry was found, but a lone "<m>" (forward) or "</m>" (backward) was, so
        // that entry crosses a window edge.
        if (((firstMarker < 0) || (this.lastMarker < 0)) && ((forward ? entryStart : tagEnd) >= 0)) {
            boolean beforeStart = true;

            boolean afterEnd = true;

            if (forward) 
            	beforeStart = !atStart();
            else 
            	afterEnd = !atEnd();

            // The entry spans chunk boundaries: keep loading chunks until both tags are found. A
            // clamped chunk overlaps the last one, so only the bytes not yet read are taken.
            StringBuffer history = new StringBuffer();
            // mark is the absolute file position of the tag found in the first window.
            long mark = offset + (forward ? entryStart : tagEnd);
            do {
                if (!forward) {
                    // Backward: prepend the bytes before the known "</m>" and set firstMarker to 0
                    // so seek targets 4096 bytes before this window. Then find the last "<m>" in
                    // the new window, with tagEnd at the index where the old window began.
                    history.insert(0, extractText(0, tagEnd));
                    long edge = offset;
                    firstMarker = 0;

                    seek(forward);

                    entryStart = findStartTag(buffer, buffer.length - 3, false, 'm');
                    tagEnd = (int)(edge - offset);
                }
                else {
                    // Forward: append from "<m>" to the window's end, set lastMarker so seek
                    // starts exactly at that end, then search for "</m>" from where the unread
                    // bytes begin.
                    history.append(extractText(entryStart, buffer.length - entryStart));
                    long edge = offset + buffer.length;
                    this.lastMarker = (buffer.length - 4);

                    seek(forward);

                    entryStart = (int)(edge - offset);
                    tagEnd = findEndTag(buffer, entryStart, true, 'm');
                }
            }while ((entryStart < 0) || (tagEnd < 0));

            if (forward) {
                history.append(extractText(entryStart, tagEnd - entryStart));
                // firstMarker can be negative here because the entry began in an earlier window;
                // offset + firstMarker is still the entry's file position.
                firstMarker = (int)(mark - offset);
                this.lastMarker = tagEnd;

                afterEnd = offset + tagEnd + 4L < PluginSource.open(null).fileSize();
            }
            else {
                history.insert(0, extractText(entryStart + 3, tagEnd - entryStart - 3));
                firstMarker = entryStart;
                this.lastMarker = (int)(mark - offset);

                // More entries may lie before only if this entry's "<m>" is not at file byte 0.
                beforeStart = offset + entryStart > 0L;
            }

            // Dropping the buffer makes the next loadChunk allocate a fresh one.
            buffer = null;

            String entry = history.toString();

            String type = extractTagContent(entry, "t");
            String source = extractTagContent(entry, "d");
            String from = extractTagContent(entry, "f");
            String status = extractTagContent(entry, "s");
            String message = extractTagContent(entry, "b");

            ParsedEntry parsedEntry = buildEntry(type, source, from, status, message);
            entries.addElement(wrapEntry(parsedEntry));

            if (beforeStart) {
            		entries.insertElementAt(null, 0);
           
            }
            if (afterEnd) {
            	entries.addElement(null);
          
            }
        }
        else {
            buffer = null;
            if (!atStart()) {
                entries.insertElementAt(null, 0);
             }
            if (!atEnd()) {
                entries.addElement(null);
            }

        }

        return entries;
    }

    /**
     * Matches the bytes "<m>" from index, stepping up or down, and returns -1 once the scan leaves
     * the array.
     */
    private static int findStartTag(byte[] data, int index, boolean forward, char tag) {
        for (int idx = index; (idx >= 0) && (idx < data.length - 2); idx += (forward ? 1 : -1)) {
        	if ((data[idx] == '<') && (data[(idx + 1)] == 'm') && (data[(idx + 2)] == '>')) {
        		return idx;
        	}
        }
        return -1;
    }

    /**
     * Scans upward from startIndex for "</m>", returning its index or -1.
     */
    private static int findEndTag(byte[] data, int startIndex, boolean forward, char tag) {
        for (int index = startIndex; (index >= 0) && (index < data.length - 3); index++) {
            if ((data[index] == '<') && (data[(index + 1)] == '/') && (data[(index + 2)] == 'm') && (data[(index + 3)] == '>')) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The "t" text picks the type, the "d" text
     * becomes the source, and "f", "s" and "b" are unescaped. Type 3 maps to 10 and unknown types
     * map to 3. A non-numeric type throws NumberFormatException.
     */
    private static ParsedEntry buildEntry(String typeStr, String source, String from, String status, String message) {
        int t;
        switch (Integer.parseInt(typeStr)) {

         case 1:
          t = 1;
          break;

         case 2:
          t = 2;
          break;

         case 3:
          t = 10;
          break;

         default:
          t = 3;
        }

        ParsedEntry entry = new ParsedEntry(t, StanzaFormatter.unescape(from), StanzaFormatter.unescape(status), StanzaFormatter.unescape(message));
        
        entry.setSource(source);
        return entry;
    }

    /**
     * A holder whose entries list is empty gets ensureContent before it is returned.
     */
    private EntryHolder wrapEntry(ParsedEntry entry) {
        EntryHolder holder = new EntryHolder(entry, false);
        if(holder.entries.isEmpty())
        	holder.ensureContent();

        return holder;
    }
    /**
     * Returns the text between the first "<x>" and the next "</x>", or null; e.g. "<t>1</t>" with
     * marker "t" gives start 0, end 4 and "1".
     */
    private static String extractTagContent(String xml, String marker) {
        int start = xml.indexOf("<" + marker + ">");
        int end = xml.indexOf("</" + marker + ">", start);
        if ((start >= 0) && (end >= 0)) return xml.substring(start + marker.length() + 2, end);
        return null;
    }
}
