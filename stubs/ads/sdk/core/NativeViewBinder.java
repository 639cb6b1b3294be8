/*
 * Stand-in for the ad SDK's native view binder (ads.sdk.core.NativeViewBinder), written from
 * ads/AdPresenter.java: the layout a native ad is shown in and the ids of its parts (0 = absent).
 */
package ads.sdk.core;

public class NativeViewBinder {
    int layoutId;
    int mediaContainerId;
    int iconContainerId;
    int choiceContainerId;
    int mediaImageId;
    int choiceImageId;
    int iconImageId;
    int titleId;
    int bodyId;
    int callToActionId;
    int closeActionId;

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setMediaContainerId(int mediaContainerId) {
        this.mediaContainerId = mediaContainerId;
    }

    public void setIconContainerId(int iconContainerId) {
        this.iconContainerId = iconContainerId;
    }

    public void setChoiceContainerId(int choiceContainerId) {
        this.choiceContainerId = choiceContainerId;
    }

    public void setMediaImageId(int mediaImageId) {
        this.mediaImageId = mediaImageId;
    }

    public void setChoiceImageId(int choiceImageId) {
        this.choiceImageId = choiceImageId;
    }

    public void setIconImageId(int iconImageId) {
        this.iconImageId = iconImageId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setBodyId(int bodyId) {
        this.bodyId = bodyId;
    }

    public void setCallToActionId(int callToActionId) {
        this.callToActionId = callToActionId;
    }

    public void setCloseActionId(int closeActionId) {
        this.closeActionId = closeActionId;
    }
}
