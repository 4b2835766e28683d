/*
 * Describes one page of a document type: its class id, which is kept in the inherited name field,
 * its position, and whether identification may skip it. clone and backup come from the base class.
 * equalsWith adds position and the optional flag to the base comparison. main prints a page before
 * and after changing the position of its backup.
 */
package daltetec.model.cognition;

import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.PagePosition;

import scanclient.model.UuidUtil;

public class CPage extends CObjBase implements ICPage, Cloneable {

    PagePosition pos;
    boolean optionalForIdentification = false;

    /**
     * Uses a fresh UUID from UuidUtil as the class id, so each default page gets its own, with
     * position Any.
     */
    public CPage() {
        this(UuidUtil.generateUuid(), PagePosition.Any);
    }

    public CPage(String cls, PagePosition pos) {
        this.name = cls;
        this.pos = pos;
    }

    @Override
    public String getClsId() {
        return name;
    }

    public void setClsId(String clsId) {
        this.name = clsId;
    }

    @Override
    public PagePosition getPos() {
        return pos;
    }

    public void setPos(PagePosition pos) {
        this.pos = pos;
    }

    @Override
    public boolean isOptionalForIdentification() {
        return optionalForIdentification;
    }

    public void setOptionalForIdentification(boolean optionalForIdentification) {
        this.optionalForIdentification = optionalForIdentification;
    }

    /**
     * Always null; no side is stored.
     */
    @Override
    public IPage.Side getSide() {
        return null;
    }

    @Override
    public CPage clone() {
        CPage copy = (CPage) super.clone();

        return copy;
    }

    @Override
    public boolean equalsWith(CObjBase other) {
        if (this == other) return true;
        if (!super.equalsWith(other)) return false;

        CPage cPage = (CPage) other;
        if (pos != cPage.pos) return false;
        if (optionalForIdentification != cPage.optionalForIdentification) return false;

        return true;
    }

    /**
     * Two nulls count as equal; otherwise a null first page gives false.
     */
    public static boolean areEqual(CPage p1, CPage p2) {
        return p1 == p2 || (p1 != null && p1.equalsWith(p2));
    }

    public static void main(String[] args) {
        CPage p1 = new CPage("page1", PagePosition.First);
        System.out.println(String.format("p1: %s %s", p1.getClsId(), p1.getPos()));

        // Changing p2 lets the second p1 line show whether the backup shares its position with the
        // original.
        CPage p2 = (CPage) p1.backup();
        p2.setPos(PagePosition.Any);

        System.out.println(String.format("p1: %s %s", p1.getClsId(), p1.getPos()));
        System.out.println(String.format("p2: %s %s", p2.getClsId(), p2.getPos()));
    }

    @Override
    public String toString() {
        return "CPage{" +
                "name='" + name + '\'' +
                ", pos=" + pos +
                ", assocId='" + assocId + '\'' +
                ", optionalForIdentification=" + optionalForIdentification +
                '}';
    }
}
