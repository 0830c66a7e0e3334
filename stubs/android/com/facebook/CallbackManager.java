// Stand-in for the Facebook Login SDK (not served here): a sign-in service is not rebuilt; this hands back the identity taken from a setting.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** No activity result comes from the stand-in, so this always returns false. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
