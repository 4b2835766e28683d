/*
 * Plain holders for metadata and outline data read from a PDF. PDFDocInfo.createFromMap turns a
 * string map of Info-dictionary entries into typed fields, parsing the two date keys as epoch
 * milliseconds. PDFStructure keeps bookmarks as a directed Guava graph rooted at one BookmarkNode.
 * BookmarkNode identity rests on both its text and page, so equal bookmarks collapse into one
 * graph node.
 */
package daltetec.pdf;

import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import scanclient.util.StringUtils;

public class PDF_Data {
    public static class PDFBase {
        public String version;
        public String producer;
        public String about;
        public String keywords;
    }

    public static class PDFInfo {
        public String description;
        public String title;
        public String source;
        public String format;
        public String coverage;
        public String identifier;
        public String creator;
    }
    /**
     * Typed view of the document information dictionary; the KEY_ constants are the map keys that
     * createFromMap recognises.
     */
    public static class PDFDocInfo {
        public static final String KEY_TITLE = "Title";
        public static final String KEY_AUTHOR = "Author";
        public static final String KEY_SUBJECT = "Subject";
        public static final String KEY_KEYWORDS = "Keywords";
        public static final String KEY_CREATOR = "Creator";
        public static final String KEY_PRODUCER = "Producer";
        public static final String KEY_CREATION_DATE = "CreationDate";
        public static final String KEY_MOD_DATE = "ModDate";

        //Note: this does not list possible Additional Metadata
        public String title; //Title
        public String author; //Author
        public String subject; //Subject
        public String keywords; //Keywords
        public String creator; //Creator
        public String producer;
        public Calendar creationDate; //CreationDate
        public Calendar modificationDate; //ModDate
        /**
         * Stays null until some unrecognised key with a non-empty value appears.
         */
        public Map<String, String> additionalMetadata;

        /**
         * A null map yields an object with every field null, and empty values are skipped. Title,
         * Author, Subject, Keywords and Creator fill their own fields. Producer and any other
         * non-date key go into additionalMetadata, so producer stays null. For example
         * {"Title":"T","Producer":"P"} gives title T and additionalMetadata {Producer=P}.
         */
        public static PDFDocInfo createFromMap (Map<String, String> metaMap) {
            PDFDocInfo docInfo = new PDFDocInfo();
            if (metaMap != null) {
                for (String key : metaMap.keySet()) {
                    String val = metaMap.get(key);
                    if (StringUtils.nullOrEmpty(val)) {
                        continue;
                    }

                    if (KEY_TITLE.equals(key)) {
                        docInfo.title = val;
                    } else if (KEY_AUTHOR.equals(key)) {
                        docInfo.author = val;
                    } else if (KEY_SUBJECT.equals(key)) {
                        docInfo.subject = val;
                    } else if (KEY_KEYWORDS.equals(key)) {
                        docInfo.keywords = val;
                    } else if (KEY_CREATOR.equals(key)) {
                        docInfo.creator = val;
                    } else if (!KEY_CREATION_DATE.equals(key) && !KEY_MOD_DATE.equals(key)) {
                        if (docInfo.additionalMetadata == null) {
                            docInfo.additionalMetadata = new HashMap<>();
                        }

                        docInfo.additionalMetadata.put(key, val);
                    } else {
                        // dates are given as milliseconds; unparsable values are ignored
                        try {
                            // For example "0" gives a Calendar at the epoch in the default time
                            // zone. A non-numeric value throws NumberFormatException, which the
                            // empty catch swallows, leaving the field null.
                            long timeInMillis = Long.parseLong(val);
                            Calendar cDate = Calendar.getInstance();
                            cDate.setTimeInMillis(timeInMillis);
                            if (KEY_CREATION_DATE.equals(key)) {
                                docInfo.creationDate = cDate;
                            } else if (KEY_MOD_DATE.equals(key)) {
                                docInfo.modificationDate = cDate;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            return docInfo;
        }
    }
    public static class PDFStructure {

        /**
         * Callers add nodes and edges through getGraph; the constructor only inserts the root.
         */
        private MutableGraph<BookmarkNode> _graph;
        private BookmarkNode _root;

        public PDFStructure(BookmarkNode root) {
            _graph = GraphBuilder.directed().build();
            _root = root;
            _graph.addNode(root);
        }

        public MutableGraph<BookmarkNode> getGraph() {
            return _graph;
        }

        public BookmarkNode getRoot() {
            return _root;
        }
    }

    /**
     * Two nodes are equal, and hash alike, only when both page and description match; a null
     * description is allowed.
     */
    public static class BookmarkNode implements Comparable<BookmarkNode> {
        private String _desc;
        private int _page;
        public BookmarkNode(String desc, int page) {
            _desc = desc;
            _page = page;
        }

        public String getDesc() {
            return _desc;
        }

        public int getPage() {
            return _page;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BookmarkNode that = (BookmarkNode) o;
            if (_page != that._page) return false;
            return Objects.equals(_desc, that._desc);
        }

        @Override
        public int hashCode() {
            return Objects.hash(_desc, _page);
        }

        /**
         * Orders by page alone, so nodes on the same page with different text compare as 0 though
         * not equal. A TreeSet would keep only one of them.
         */
        @Override
        public int compareTo(BookmarkNode rhs) {
            return Integer.compare(_page, rhs._page);
        }

    }

    /**
     * Mutable holder with public fields and no checks; part defaults to 0.
     */
    public static class PDFA {
        public int part;
        public String conformance;
        public String amd;
    }
}
