/*
 * Wrappers are equal when they have the same wrapper class and wrap the very same model object. So
 * two wrappers made separately for one object are equal and hash alike through the identity hash.
 */
package scanclient.tc.model.objectimpl;

/**
 * Base of the objects handed to scripts: wraps an object of the program's model within a
 * context, which tells what the script may do.
 *
 * @param <T> class of the wrapped object
 */
public abstract class TCObject<T> {

    protected final TCContext ctx;

    protected TCObject(TCContext ctx) {
        this.ctx = ctx;
    }

    public abstract T getWrappedObject();

    public TCContext getContext() {
        return ctx;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TCObject && getClass() == obj.getClass()
                && getWrappedObject() == ((TCObject<?>) obj).getWrappedObject();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(getWrappedObject());
    }
}
