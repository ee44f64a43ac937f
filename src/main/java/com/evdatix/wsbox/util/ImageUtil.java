/*
 * Turns the width returned by Util.getScreenWidth, or in three methods Util.getScreenHeight, into
 * pixel sizes by dividing or multiplying by fixed factors. Each method reads the value afresh and
 * keeps no state, so calls can come in any order; many also print the result to standard output.
 * Results are truncated toward zero, either by integer division or by an int cast after double
 * arithmetic.
 */
package com.evdatix.wsbox.util;

import android.app.Activity;
import android.content.Context;

/**
 * [图片的宽高比例]
 *
 */
public class ImageUtil {
    
    public static int setScreenWidth(Activity activity){
        System.out.println("屏幕宽度"+Util.getScreenWidth(activity)); 
        return Util.getScreenWidth(activity); 
    }
    public static int setImageHeight(Activity activity){
        System.out.println("屏幕高度"+Util.getScreenWidth(activity)/2); 
        // Integer division: a width of 1080 gives 540, and an odd width of 1081 also gives 540.
        return Util.getScreenWidth(activity)/2; 
    }
    
    public static int setBannerHeight(Activity activity){
        System.out.println("屏幕高度"+Util.getScreenWidth(activity)/3); 
        return Util.getScreenWidth(activity)/3; 
    }
    
    public static int setBottomMenuHeight(Activity activity){
        System.out.println("屏幕高度"+Util.getScreenWidth(activity)/6.5); 
        // The double division is truncated by the cast: 1080 / 6.5 = 166.15, so 166 is returned.
        return (int) (Util.getScreenWidth(activity)/6.5); 
    }
    
    public static int setAutoHeight(Activity activity,double d){
        System.out.println("屏幕高度"+Util.getScreenWidth(activity)/d);
        // A d of 0 divides to Infinity, which the int cast turns into Integer.MAX_VALUE rather
        // than throwing.
        return (int) (Util.getScreenWidth(activity)/d);
    }
    
    public static int setMineHeight(Activity activity){
        System.out.println("屏幕高度"+Util.getScreenWidth(activity)/1.612); 
        // With a width of 1080, 1080 / 1.612 = 669.97, which truncates to 669.
        return (int) (Util.getScreenWidth(activity)/1.612); 
    }
    
    public static int setImageWidthOfVauleImage(Context activity){
        System.out.println("屏幕宽度"+Util.getScreenWidth(activity)); 
        return Util.getScreenWidth(activity)*0; 
    }
    
    public static int setImageHeightOfVauleImage(Activity activity){
        System.out.println("屏幕高度"+setImageWidthOfVauleImage(activity)*0); 
        return setImageWidthOfVauleImage(activity)*0; 
    }
    
    public static int setImageHeight2(Context activity,int scale){
        System.out.println("屏幕高度"+Util.getScreenWidth(activity)/scale); 
        // This is integer division, so a scale of 0 throws ArithmeticException, and 1080 / 7 gives
        // 154.
        return Util.getScreenWidth(activity)/scale; 
    }
    
    public static int setZeroImageWidth(Activity activity){
        System.out.println("屏幕宽度"+Util.getScreenWidth(activity)*0.83); 
        // With a width of 1080, 1080 * 0.83 = 896.4, which truncates to 896.
        return (int) (Util.getScreenWidth(activity)*0.83); 
    }
    
    public static int setZeroImageHeight(Activity activity){
        System.out.println("屏幕高度"+Util.getScreenWidth(activity)*1.2);
        // Builds on the already truncated setZeroImageWidth value, not the raw width: 896 * 1.2 =
        // 1075.2 gives 1075, whereas the printed line above shows width * 1.2.
        return (int)(setZeroImageWidth(activity)*1.2);
    }
    
    public static int setMainImageButtonHight(Activity activity){
        System.out.println("ImageButton高度："+Util.getScreenWidth(activity)*0.25); 
        // With a width of 1080 the result is 270.
        return (int)(Util.getScreenWidth(activity)*0.25);
    }
    
    public static int setThreeToOneWidth(Activity activity){
        System.out.println("ImageButton高度："+Util.getScreenWidth(activity)*0);
        return Util.getScreenWidth(activity)*0;
    }
    
    public static int setOtherAppImageHeight(Activity activity){
        System.out.println("ImageButton高度："+Util.getScreenWidth(activity)*0.26);
        return (int)(Util.getScreenWidth(activity)*0.26);
    }
    
    public static int setInnerPicWdith(Context context){
        // Takes a Context rather than an Activity; with a width of 1080 this gives 270.
        return Util.getScreenWidth(context)/4;
    }
    
    public static int setCircleBgHeiht(Activity activity){
        int width=Util.getScreenWidth(activity);
        // Dividing by 0.65 makes the height larger than the width: 1080 / 0.65 = 1661.5, which
        // truncates to 1661.
        int height=(int) (width/0.65);
        System.out.println("背景高度："+height);
        return height;
    }
    
    public static int setPersonCardheight1(Activity activity){
        return Util.getScreenWidth(activity)/9;
    }
    public static int setPersonCardwidth1(Activity activity){
        return Util.getScreenWidth(activity)/8;
    }
    public static int setPersonCardheight4(Activity activity){
        return (int) (Util.getScreenWidth(activity)/4.4);
    }
    public static int setPersonCardwidth4(Activity activity){
        // The 20 is subtracted before the cast: 1080 / 1.27 = 850.39, minus 20 is 830.39, so 830.
        return (int) (Util.getScreenWidth(activity)/1.27-20.0);
    }
    public static int setPersonCardheight5(Activity activity){
        return Util.getScreenWidth(activity)/3;
    }
    public static int setPersonCardheight6(Activity activity){
        return (int) (Util.getScreenWidth(activity)/1.86);
    }
    
    public static int setPersonCardwidth5(Activity activity){
        return (int) (Util.getScreenWidth(activity)/1.28);
    }
    public static int setPersonCardheight7(Activity activity){
        return (int) (Util.getScreenWidth(activity)/3.27);
    }
    public static int setPersonCardwidth6(Activity activity){
        return (int) (Util.getScreenWidth(activity)/14.43);
    }
    
    public static int setPersonCardheight8(Activity activity){
        return (int) (Util.getScreenWidth(activity)/8.0);
    }
    public static int setPersonCardheight9(Activity activity){
        return (int) (Util.getScreenWidth(activity)/2.68);
    }
    public static int setPersonCardheight10(Activity activity){
        return (int) (Util.getScreenWidth(activity)/7.2);
    }
    public static int setPersonCardheight11(Activity activity){
        return (int) (Util.getScreenWidth(activity)/2.05);
    }
    public static int setPersonCardheight12(Activity activity){
        return (int) (Util.getScreenWidth(activity)/3.89);
    }
    public static int setPersonCardheight13(Activity activity){
        return Util.getScreenWidth(activity)/7;
    }
    public static int setPersonCardwidth7(Activity activity){
        return (int) (Util.getScreenWidth(activity)/4.51);
    }
    
    public static int setPersonCardwidth8(Activity activity){
        return (int) (Util.getScreenWidth(activity)/1.43);
    }
    
    public static int setPersonCardwidth9(Activity activity){
        // Based on Util.getScreenHeight, not the width: a height of 1920 gives 1920 / 1.7 =
        // 1129.4, so 1129.
        return (int) (Util.getScreenHeight(activity)/1.7);
    }
    
    public static int setPersonCardwidth10(Activity activity){
        // Also based on the height: 1920 / 9.76 = 196.7, which truncates to 196.
        return (int) (Util.getScreenHeight(activity)/9.76);
    }
    public static int setPersonCardwidth11(Activity activity){
        // Also based on the height: 1920 / 1.92 = 1000.
        return (int) (Util.getScreenHeight(activity)/1.92);
    }
    public static int setPersonCardheight14(Activity activity){
        return (int) (Util.getScreenWidth(activity)/3.5);
    }
    public static int setPersonCardheight15(Activity activity){
        return (int) (Util.getScreenWidth(activity)/4.1);
    }
    public static int setPersonCardheight16(Activity activity){
        return (int) (Util.getScreenWidth(activity)/3.6);
    }
    public static int setPersonCardheight17(Activity activity){
        return (int) (Util.getScreenWidth(activity)/6.61);
    }
    
 // 标准卡片4 宽度：屏幕宽度乘以百分比
    public static int setCard4Wdith1(Context activity){
        // With a width of 1080, 1080 * 0.77 = 831.6, which truncates to 831.
        return (int) (Util.getScreenWidth(activity)*0.77);
    }
    
 // 标准卡片4 高度：屏幕宽度乘以百分比
    public static int setCard4Height1(Context context){
        return (int) (Util.getScreenWidth(context)*0.32);
    }
    
 // 标准卡片4 边界高度：屏幕宽度乘以百分比
    public static int setCard4MarginHeight(Context context){
        return (int) (Util.getScreenWidth(context)*0.14);
    }
    
 // 标准卡片4 头像边界：屏幕宽度乘以百分比
    public static int setCard4HeaderImgWdith(Context context){
        return (int) (Util.getScreenWidth(context)*0.3);
    }
    
 // 标准卡片4 二维码边界：屏幕宽度乘以百分比
    public static int setCard4QrCodeWdith(Context context){
        return (int) (Util.getScreenWidth(context)*0.168);
    }
    
    // 标准卡片4 左边界：屏幕宽度乘以百分比(卡片)
	public static int setCard4MarginLeft(Context context){
        return (int) (Util.getScreenWidth(context)*0.11);
    }
    
    // 标准卡片4 中间部分下标界：屏幕宽度乘以百分比(卡片)
    public static int setCard4MidleMarginTop(Context context){
        // This factor is a fraction of the width even though it sets a top margin: 1080 * 0.6 =
        // 648.
        return (int) (Util.getScreenWidth(context)*0.6);
    }
    
    // 标准卡片4 下边界：屏幕宽度乘以百分比(卡片)
    public static int setCard4MarginBottom(Context context){
        return (int) (Util.getScreenWidth(context)*0.091);
    }
    
    // 标准卡片4 底部左边界：屏幕宽度乘以百分比(卡片)
    public static int setCard4BottomMarginLeft(Context context){
        // With a width of 1080, 1080 * 0.266 = 287.28, which truncates to 287.
        return (int) (Util.getScreenWidth(context)*0.266);
    }
    
    // 标准卡片4 底部宽度：屏幕宽度乘以百分比(卡片)
    public static int setCard4BottomWidth(Context context){
        // With a width of 1080, 1080 * 0.476 = 514.08, which truncates to 514.
        return (int) (Util.getScreenWidth(context)*0.476);
    }
    
  // 标准卡片5 左边界：屏幕宽度乘以百分比(卡片)
    public static int setCard5MarginLeft(Context context){
        return (int) (Util.getScreenWidth(context)*0.056);
    }
    
  // 标准卡片5 上边界：屏幕宽度乘以百分比(卡片)
    public static int setCard5MarginTop(Context context){
        return (int) (Util.getScreenWidth(context)*0.07);
    }
    
  // 标准卡片5 中间部分上边界：屏幕宽度乘以百分比(卡片)
    public static int setCard5CenterMarginTop(Context context){
        // With a width of 1080, 1080 * 0.455 = 491.4, which truncates to 491.
        return (int) (Util.getScreenWidth(context)*0.455);
    }
    
  // 标准卡片5 下边界：屏幕宽度乘以百分比(卡片)
    public static int setCard5MarginBottom(Context context){
        return (int) (Util.getScreenWidth(context)*0.042);
    }
    
}
