/*
 * Named, ordered chain of image operations run one after another on a page. applyToImage feeds
 * each operation's output into the next and frees every intermediate matrix. Only the final matrix
 * survives, and the caller owns it. clone and backup copy the operation list through GUtil, and
 * equality compares the name and the operations in order.
 */
package daltetec.model.imaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import scanclient.model.AbstractVersionedEntity;
import scanclient.util.GUtil;

import daltetec.graphics.MatWrapper;

/**
 * A named sequence of image enhancement operations.
 */
public class ImageEnhancementProfile extends AbstractVersionedEntity {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<ImageOperation> operations = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImageOperation> getOperations() {
        // Live list: adding or removing through it changes the profile itself.
        return operations;
    }

    public int getOperationCount() {
        return operations.size();
    }

    public void addOperation(ImageOperation operation) {
        operations.add(operation);
    }

    /** @return the image after all operations (a new matrix; intermediate ones are freed) */
    public MatWrapper applyToImage(MatWrapper image) {
        // cur starts as the caller's image, which this method never frees.
        MatWrapper cur = image;
        for (ImageOperation op : operations) {
            MatWrapper next = op.apply(cur);
            // Only matrices made by an earlier operation are freed; the caller's input is left
            // alone.
            if (cur != image) {
                cur.free();
            }
            cur = next;
        }
        // With no operations, cur is still the input, so a copy is returned to keep the rule that
        // the result is always a new matrix. For example, an empty profile returns a clone of the
        // page.
        return cur == image ? MatWrapper.of(image.mat().clone()) : cur;
    }

    @Override
    public ImageEnhancementProfile clone() {
        ImageEnhancementProfile c = (ImageEnhancementProfile) super.clone();
        c.operations = GUtil.clone(operations);
        return c;
    }

    @Override
    public ImageEnhancementProfile backup() {
        ImageEnhancementProfile c = (ImageEnhancementProfile) super.backup();
        c.operations = GUtil.backup(operations);
        return c;
    }

    public boolean equalsWithImageEnhancementProfile(ImageEnhancementProfile o) {
        // The version fields of the base entity are not compared, only the name and the
        // operations.
        return o != null && Objects.equals(name, o.name)
                && GUtil.listEquals(operations, o.operations, ImageOperation::equalsWithImageOperation);
    }

    @Override
    public String toString() {
        // For example, a profile named Scan with a deskew step and a crop step prints as "Scan
        // [DESKEW, CROP]".
        return name + " " + operations;
    }
}
