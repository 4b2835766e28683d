/*
 * Models a document as a list of page descriptions plus minimum and maximum page counts, both -1
 * by default. Pages can be replaced, added or removed in place. clone gives the copy its own list
 * of cloned pages and backup its own list through GUtil.backup. equalsWith compares the counts,
 * then the pages via CPage.areEqual.
 */
package daltetec.model.cognition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scanclient.util.GUtil;

public class CDocument extends CObjBase implements ICDocument {

    List<CPage> pages = new ArrayList<>();

    protected int minPgCnt = -1;
    protected int maxPgCnt = -1;

    public CDocument() {
        this("CDocument", new ArrayList<>(), -1, -1);
    }

    /**
     * The varargs pages are copied into a new modifiable list, so addPage, removePage and
     * removeAllPages work on a document built this way.
     */
    public CDocument(int minPgs, int maxPgs, CPage... pages) {
        this(null, new ArrayList<>(Arrays.asList(pages)), minPgs, maxPgs);
    }

    /**
     * Keeps the given list itself, not a copy, so changes through addPage or removePage show in
     * the caller's list and the other way round. An unmodifiable list makes those methods throw.
     */
    public CDocument(String name, List<CPage> pages, int minPgCnt, int maxPgCnt) {
        this.name = name;
        this.pages = pages;
        this.minPgCnt = minPgCnt;
        this.maxPgCnt = maxPgCnt;
    }

    @Override
    public List<CPage> getPages() {
        return pages;
    }

    public void setPages(List<CPage> pages) {
        this.pages = pages;
    }

    public void addPage(CPage page) {
        pages.add(page);
    }

    /**
     * Removes only the first element that List.remove finds equal, and does nothing if none
     * matches.
     */
    public void removePage(CPage page) {
        pages.remove(page);
    }

    public void removeAllPages() {
        pages.clear();
    }

    @Override
    public int getMinPgCnt() {
        return minPgCnt;
    }

    public void setMinPgCnt(int minPgCnt) {
        this.minPgCnt = minPgCnt;
    }

    @Override
    public int getMaxPgCnt() {
        return maxPgCnt;
    }

    public void setMaxPgCnt(int maxPgCnt) {
        this.maxPgCnt = maxPgCnt;
    }

    @Override
    public CDocument clone() {
        CDocument copy = (CDocument) super.clone();

        // Replacing the list keeps page changes on the copy out of the original's list.
        copy.pages = new ArrayList<>();
        this.pages.forEach(p -> copy.pages.add(p.clone()));

        return copy;
    }

    @Override
    public CDocument backup() {
        CDocument copy = (CDocument) super.backup();

        copy.pages = GUtil.backup(pages);

        return copy;
    }

    @Override
    public boolean equalsWith(CObjBase other) {
        if (this == other) return true;
        if (!super.equalsWith(other)) return false;

        CDocument cDocument = (CDocument) other;

        if (minPgCnt != cDocument.minPgCnt) return false;
        if (maxPgCnt != cDocument.maxPgCnt) return false;
        if (!GUtil.listEquals(pages, cDocument.pages, CPage::areEqual)) return false;

        return true;
    }

    /**
     * Two nulls count as equal; a null first argument with a non-null second does not.
     */
    public static boolean areEqual(CDocument d1, CDocument d2) {
        return d1 == d2 || (d1 != null && d1.equalsWith(d2));
    }

    @Override
    public String toString() {
        return "CDocument{" +
                "pages=" + pages +
                ", minPgCnt=" + minPgCnt +
                ", maxPgCnt=" + maxPgCnt +
                ", name='" + name + '\'' +
                '}';
    }
}
