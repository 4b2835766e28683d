/*
 * Wraps a user for scripts, exposing the display name, login name and email with no setters.
 * Equality comes from TCObject, by the identity of the wrapped user.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IUser;

import scanclient.model.auth.User;

/**
 * A user as handed to scripts.
 */
public class TCUser extends TCObject<User> implements IUser {

    private final User user;

    /**
     * Package-private, so only code in this package can make user wrappers.
     */
    TCUser(User user, TCContext ctx) {
        super(ctx);
        this.user = user;
    }

    @Override
    public User getWrappedObject() {
        return user;
    }

    @Override
    public String getName() {
        return user.getName();
    }

    @Override
    public String getUserName() {
        return user.getUserName();
    }

    @Override
    public String getEmail() {
        return user.getEmail();
    }
}
