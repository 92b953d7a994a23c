package callback;

import android.content.Intent;

/**
 * A screen that takes the result of an action started for it (the drawer's account panel: the
 * PIN flow's result).
 */
public interface ActionCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
