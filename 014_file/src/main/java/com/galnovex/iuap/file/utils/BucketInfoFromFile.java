package com.galnovex.iuap.file.utils;

import com.galnovex.iuap.utils.PropertyUtil;

/**
 * The buckets of each permission, from the settings file: bucket_private (also the default bucket),
 * bucket_read, bucket_full.
 */
public class BucketInfoFromFile {

    public String getBucket() {
        return getBucket(BucketPermission.PRIVATE);
    }

    public String getBucket(BucketPermission permission) {
        return PropertyUtil.getPropertyByKey("bucket_" + permission.name().toLowerCase());
    }

    /**
     * PRIVATE for a bucket that no permission names.
     */
    public BucketPermission getPermissionByBucket(String bucket) {
        for (BucketPermission permission : BucketPermission.values()) {
            if (bucket != null && bucket.equals(getBucket(permission))) {
                return permission;
            }
        }
        return BucketPermission.PRIVATE;
    }
}
