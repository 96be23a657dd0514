package com.umeng.socialize.shareboard;

/**
 * Stand-in for the share and sign-in SDK's share board settings: no registry serves the SDK. Of
 * them, the board here honours the cancel button.
 */
public class ShareBoardConfig {

    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;

    private boolean cancelButtonVisible;

    public void setShareboardPostion(int position) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setCancelButtonVisibility(boolean visible) {
        this.cancelButtonVisible = visible;
    }

    public boolean getCancelButtonVisibility() {
        return cancelButtonVisible;
    }
}
