/*
 * Shows or hides a view with a 300 ms alpha fade, and also offers an immediate visibility switch
 * for empty-data placeholders.
 */
package com.ellaza.bgyeat.app.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/*************************************
 *功能描述： 关于动画效果的工具类(实现数据空视图切换)
 *************************************/
public class AnimationUtil {
   public static void toggleView(final View view, boolean isOpen){
       if(isOpen) {
           AlphaAnimation anim = new AlphaAnimation(0f, 1f);
           // The view is made visible before the animation starts, because a GONE view would not
           // draw the fade-in.
           view.setVisibility(View.VISIBLE);
           anim.setDuration(300);
           view.startAnimation(anim);
       }else{
           AlphaAnimation anim = new AlphaAnimation(1f, 0f);
           anim.setDuration(300);
           // Hiding waits for the fade to end, so the view stays drawn while its alpha drops to 0.
           // Only then does it become GONE and give up its layout space.
           anim.setAnimationListener(new Animation.AnimationListener() {
               @Override
               public void onAnimationStart(Animation animation) {

               }

               @Override
               public void onAnimationEnd(Animation animation) {
                   view.setVisibility(View.GONE);
               }

               @Override
               public void onAnimationRepeat(Animation animation) {

               }
           });
           view.startAnimation(anim);
       }
   }
    /**
     * Switches at once with no animation; hidden means GONE rather than INVISIBLE, so the
     * container takes no space.
     */
    public static void toggleEmptyView(View emptyContanier,boolean isShow){
        emptyContanier.setVisibility(isShow? View.VISIBLE:View.GONE);
    }
}
