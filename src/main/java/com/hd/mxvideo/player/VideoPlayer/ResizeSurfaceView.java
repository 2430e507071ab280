/*
 * Sizes a SurfaceView for a video according to a display mode. computeLayout turns the available
 * area, the video size, the screen metrics and a mode string ("Stretch", "Fit Screen", "100%" or
 * any other value) into a size. applyResize then writes that size into the layout params, fixes
 * the surface buffer at the video resolution and shows the view. aspectRatio feeds both
 * computeLayout and updateLimits, and its meaning flips with screen orientation, so each formula
 * has to be read against the orientation branch it sits in. updateLimits separately stores the
 * minimum and maximum sizes that the getters return.
 */
package com.hd.mxvideo.player.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;
import com.hd.mxvideo.player.utils.Dimensions;

public class ResizeSurfaceView extends SurfaceView {
    /**
     * The four limits stay -1 until updateLimits assigns them, so the getters return -1 before
     * that call.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;
    private int minWidth = -1;
    private int minHeight = -1;
    private int layoutWidth = -1;
    private int layoutHeight = -1;
    private int zoomPercentage = -1;
    private boolean locked = false;

    // Dimensions.width carries the view height and Dimensions.height the view width
    private  Dimensions computeLayout(float width, float height, int videoWidth, int videoHeight, String state, boolean keepAspect){
        Dimensions layout = new Dimensions();
        String type = null;
        // "100%" is first laid out exactly like "Fit Screen". The type marker then lets the pass
        // after the branches shrink that result.
        if("100%".equals(state)){
            state = "Fit Screen";
            type = "100%";
        }
        // A zero or negative video side skips every branch, and the Dimensions is returned as
        // constructed.
        if(videoWidth > 0 && videoHeight > 0) {

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            // On a portrait screen this is videoWidth/videoHeight; otherwise it is
            // videoHeight/videoWidth. For example, a 1920x1080 video gives about 1.778 on a
            // portrait screen and 0.5625 on a landscape one.
            float videoAspect = aspectRatio(videoWidth, videoHeight);
            int space = (int) (0 * getContext().getResources().getDisplayMetrics().density);

            // Stretch fills the whole screen. With keepAspect set, one side is rescaled to keep
            // the video aspect. applyResize always passes false.
            if("Stretch".equals(state)){
                layout.width = screenHeight;
                layout.height = screenWidth;

                // Which side is rescaled depends on whether the video is landscape, and
                // videoAspect is oriented by the screen as described above.
                if(keepAspect){
                    if(videoWidth > videoHeight){
                        layout.height = (int)(layout.width/videoAspect);
                    }else{
                        layout.width = (int)(layout.height * videoAspect);
                    }
                }
                return layout;
            }

            // This is the portrait-screen branch, where videoAspect is video width over height. A
            // square screen matches neither this branch nor the landscape one, so only the 100%
            // pass can change the layout there.
            if (screenWidth < screenHeight) {
                if (videoWidth > videoHeight) {
                    if ("Fit Screen".equals(state)) {
                        // givenAspect is the view height needed at the full given width. For
                        // example, with width 1080, height 1920 and a 1920x1080 video, givenAspect
                        // is 607.5, which is not over 1920, so the view becomes 1080 wide and 607
                        // tall.
                        float givenAspect = width / videoAspect;
                        if (givenAspect > height) {
                            layout.width = (int)height;
                            layout.height = (int)(height * videoAspect);
                        } else {
                            layout.width = (int)givenAspect;
                            layout.height = (int)width;
                        }
                    } else {
                        // The view takes the full screen height and a width from the aspect, so a
                        // landscape video runs wider than the screen.
                        layout.width = screenHeight;
                        layout.height = (int)((float)screenHeight * videoAspect);
                    }
                } else {
                    if ("Fit Screen".equals(state)) {
                        // For example, a 1080x1920 video in a 1080x1920 area gives 0.5625 * 1920 =
                        // 1080, which is not over 1080. The view therefore gets the full height
                        // 1920 and width 1080.
                        if (videoAspect * height > width) {
                            layout.width = (int) (width / videoAspect);
                            layout.height = (int) width;
                        } else {
                            layout.width = (int) height;
                            layout.height = (int) (height * videoAspect);
                        }
                    } else {
                        layout.width = screenHeight;
                        layout.height = (int) (screenHeight * videoAspect);
                    }
                }
            } else if (screenWidth > screenHeight) {
                // This is the landscape-screen branch, where videoAspect is video height over
                // width and scaled is the view height at full screen width.
                if (videoWidth > videoHeight) {
                    float scaled = screenWidth * videoAspect;
                    int scaledHeight = (int) scaled;
                    int overflow = screenHeight - scaledHeight;
                    if (!"Fit Screen".equals(state)) {
                        // The sign factor makes this scaledHeight + 1.5*|overflow|. For example,
                        // on a 2400x1080 screen with a 1920x1080 video, scaled is 1350 and
                        // overflow is -270. The view height becomes 1755 and the view width
                        // 1755/0.5625 = 3120.
                        layout.width = (int) (scaledHeight + (overflow < 0 ? -1 : 1) * 1.5 * overflow);
                        layout.height = (int) (layout.width / videoAspect);
                    } else if (!(scaled <= videoHeight)) {
                        if (scaledHeight >= screenHeight) {
                            // Too tall at full width: fit the height and keep the aspect.
                            layout.width = screenHeight;
                            layout.height = (int) (layout.width / videoAspect);
                        } else {
                            layout.width = scaledHeight;
                            layout.height = screenWidth;
                        }
                    } else {
                        layout.width = screenHeight - space;
                        layout.height = (int) (layout.width / videoAspect);
                    }
                } else if (videoWidth >= videoHeight) {
                    layout.width = screenHeight - space;
                    layout.height = layout.width;
                } else if (!"Fit Screen".equals(state)) {
                    // A portrait video outside Fit Screen spans the full screen width, and its
                    // height comes from the aspect (above 1 here), so it runs taller than the
                    // screen.
                    layout.width = (int)(screenWidth * videoAspect);
                    layout.height = screenWidth;
                } else {
                    layout.width = screenHeight - space;
                    layout.height = (int)(layout.width / videoAspect);
                }
            }
            // On a landscape screen this pass halves one side and rederives the other from the
            // aspect. On a portrait screen it sets one side to the given width or height divided
            // by 1.5 and rederives the other.
            if("100%".equals(type)){
                if (videoWidth > videoHeight) {
                    if (screenWidth > screenHeight) {
                        layout.height /= 2;
                        layout.width = (int) ((float) layout.height * videoAspect);
                    } else {
                        layout.height = (int) (width / 1.5);
                        layout.width = (int) ((float) layout.height / videoAspect);
                    }
                } else {
                    if (screenWidth > screenHeight) {
                        layout.width /= 2;
                        layout.height = (int) ((float) layout.width / videoAspect);
                    } else {
                        layout.width = (int) (height / 1.5);
                        layout.height = (int) ((float) layout.width * videoAspect);
                    }
                }
            }
        }

        return layout;
    }

    /**
     * Both sizes must be positive to avoid dividing by zero. computeLayout checks this before
     * calling; updateLimits passes its arguments straight through.
     */
    private float aspectRatio(int videoWidth, int videoHeight){
        float height;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        switch (screenHeight > screenWidth ? 1 : 0) {
            case 0:
                height = videoHeight / (float) videoWidth;
                break;
            default:
                height = videoWidth / (float) videoHeight;
                break;
        }
        return height;
    }

    /**
     * getLayoutParams must already return params, meaning the view has been laid out in a parent,
     * before this is called.
     */
    public void applyResize(float width, float height, int videoWidth, int videoHeight, String state){
        Dimensions layout = computeLayout(width,height,videoWidth,videoHeight, state,  false);
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // This undoes the swap in Dimensions: its width goes to the view height and its height to
        // the view width. layoutWidth and layoutHeight store the view width and height in that
        // same order.
        params.height = layout.width;
        params.width = layout.height;
        layoutWidth = layout.height;
        layoutHeight = layout.width;
        this.setLayoutParams(params);
        // The surface buffer stays at the video resolution, so the frame is scaled to whatever
        // size the params give the view.
        this.getHolder().setFixedSize(videoWidth, videoHeight);
        this.setVisibility(VISIBLE);
    }

    /**
     * For example, a 1920x1080 video on a 2400x1080 screen gives maxWidth 7200, minWidth 640,
     * ratio 0.5625, minHeight 360 and maxHeight 4050.
     */
    public void updateLimits(int videoWidth, int videoHeight) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float ratio = aspectRatio(videoWidth, videoHeight);
        boolean choice  = videoWidth > videoHeight;
        if (choice){
            if (screenWidth > screenHeight) {
                this.maxWidth = screenWidth * 3;
                this.minWidth = videoWidth / 3;
                this.minHeight =(int) (this.minWidth * ratio);
                this.maxHeight =(int) (this.maxWidth * ratio);
            } else {
                this.maxHeight = screenHeight * 4;
                this.minHeight = videoHeight / 3;
                this.minWidth =(int) (this.minHeight * ratio);
                this.maxWidth =(int)(this.maxHeight * ratio);
            }
        } else {
            // A square screen takes this branch while aspectRatio returns height over width there.
            // Dividing by ratio then yields a different relation than on a portrait screen, where
            // ratio is width over height.
            if (screenWidth <= screenHeight) {
                this.maxWidth = screenWidth * 3;
                this.minWidth = videoWidth / 3;
                this.minHeight = (int) (this.minWidth / ratio);
                this.maxHeight = (int) (this.maxWidth / ratio);
            } else {
                this.maxHeight = screenHeight * 4;
                this.minHeight = videoHeight / 3;
                this.minWidth = (int) (this.minHeight / ratio);
                this.maxWidth = (int) (this.maxHeight / ratio);
            }
        }
    }


    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getZoomPercentage() {
        return zoomPercentage;
    }

    public ResizeSurfaceView(Context context){
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
