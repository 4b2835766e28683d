/*
 * Models a permission bound to one activity name, with equality and hashing based on that name
 * alone. The static lookup turns an activity name into an array of permissions: three known names
 * map to shared singleton instances, and any other name gets a new permission for that exact name.
 */
package scanclient.model.auth.perm;

public class ActivityPermission extends AccessPermission {
    private static final long serialVersionUID = -4134618229147507712L;

    private String activity;

    public ActivityPermission(String activity){
        this.activity = activity;
    }


    ActivityPermission(){
    }

    /**
     * The hash is cached lazily; both fields are transient, so the flag is false again after
     * deserialization and the hash is recomputed.
     */
    private transient boolean hashComputed = false;
    private transient int hashcode;

    public int hashCode() {
        if (!hashComputed){
            hashcode = ActivityPermission.class.hashCode() + activity.hashCode();
            hashComputed = true;
        }

        return hashcode;
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;

        if (obj instanceof ActivityPermission)
            return activity.equals(((ActivityPermission)obj).activity);

        return false;
    }

    public String getActivity() {
        return activity;
    }

    private void setActivity(String activity) {
        this.activity = activity;
    }

    public static ActivityPermission[] getSufficientPermissionsForActivity(String activity){
        // A null activity yields null rather than an empty array.
        if (activity == null) return null;
        if (activity.equals("com.miriria.batch.create")){
            return new ActivityPermission[]{CreateBatchPermission.INSTANCE, ScanPermission.INSTANCE};
        }
        if (activity.equals("com.miriria.scan")){
            return new ActivityPermission[]{ScanPermission.INSTANCE};
        }
        if (activity.equals("com.miriria.index")){
            return new ActivityPermission[]{IndexPermission.INSTANCE};
        }

        //simply create an activity-specific permission
        return new ActivityPermission[]{new ActivityPermission(activity)};
    }

}
