/*
 * Builds fixed and randomly sized sample lists of the app's beans: tasks, users, likes, comments,
 * fans, article categories, QQ groups, articles and filters, plus help-text arrays that callers
 * read directly. getTasks puts the other builders together, so each task carries a user from
 * getUser, text from getContent, random achievements and random like and comment lists. Every
 * random choice uses a new Random, so repeated calls give different sizes and names. The private
 * static arrays are shared by all builders and are only read here.
 */
package com.evdatix.wsbox.util;

import android.util.Log;

import com.evdatix.wsbox.bean.ArticleBean;
import com.evdatix.wsbox.bean.ArticleType;
import com.evdatix.wsbox.bean.City;
import com.evdatix.wsbox.bean.Comment;
import com.evdatix.wsbox.bean.Filter;
import com.evdatix.wsbox.bean.Industry;
import com.evdatix.wsbox.bean.PraiseItem;
import com.evdatix.wsbox.bean.Province;
import com.evdatix.wsbox.bean.QQMassNum;
import com.evdatix.wsbox.bean.Task;
import com.evdatix.wsbox.bean.User;
import com.evdatix.wssucaik.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TextData {

    /**
     * getUser reads a random index from 0 to 9, and getContent reads a prefix up to index 8, so
     * this array must keep at least ten entries.
     */
    private static String[] names = {"阿敏", "阿斯蒂", "省份", "阿桑奇", "李刚", "顺风", "爱苹果", "是德国", "的22", "爱色阁"};
    /**
     * getUser picks entry 0 for even indexes and entry 1 for odd ones, so it needs exactly these
     * two slots.
     */
    private static String[] imgPath = {"drawable://2130837617", "drawable://2130837617"};
    /**
     * getAchievement and getAchievement2 take the first num entries with num from 0 to 9, which
     * stays inside these ten entries.
     */
    private static String[] praise = {"张雪完成任务,赚到 ￥.20 元", "张雪完成任务,赚到 ￥.20 元", "张雪完成任务,赚到 ￥.20 元", "张雪完成任务,赚到 ￥.20 元"
            , "张雪完成任务,赚到 ￥.20 元", "张雪完成任务,赚到 ￥.20 元", "张雪完成任务,赚到 ￥.20 元", "张雪完成任务,赚到 ￥.20 元"
            , "张雪完成任务,赚到 ￥.20 元", ""};
    //滤镜数组
    private static int[] filters = {R.drawable.icon_filter_modle_one, R.drawable.icon_filter_modle_two, R.drawable.icon_filter_modle_three,
            R.drawable.icon_filter_modle_four, R.drawable.icon_filter_modle_five, R.drawable.icon_filter_modle_six, R.drawable.icon_filter_modle_seven,
            R.drawable.icon_filter_modle_eight, R.drawable.icon_filter_modle_nine, R.drawable.icon_filter_modle_ten, R.drawable.icon_filter_modle_eleven,
            R.drawable.icon_filter_modle_twelve, R.drawable.icon_filter_modle_thirteen};
    //滤镜数组 -- 名称
    private static String[] filters_name = {"黄色渐变", "暖黄", "水红", "复古", "窗纸透视", "哈哈镜", "多重影像", "昏暗场景", "经典影楼", "高斯模糊", "饱和度", "彩虹", "原图"};
    //文章分类
    private static String[] articleTypes = {"热门干货", "辣妈母婴", "潮人美妆", "养生达人", "运动健身"};
    /**
     * 小视频
     */
    public static String[] _video_help = {"对中意的小视频点击【保存】按钮，在朋友圈中可以直接分享相册中的视频"};
    /**
     * 海报制作
     */
    public static String[] _poster_help = {"1、商品图片不再Low。使用海报制作神器，迅速让你的商品图片变得高大上",
    	    				"2、海报制作神器提供了多种背景展示模板，另有贴纸功能让你的宝贝图片一针见血。代理招募、营销卖点应有尽有",
    	    				"3、添加文字说明的同时上传自己的二维码，让别人轻松找到你。",
    	    				"备注:我们不断为您提供源源不断的背景模板和贴纸插图，助力您的微商事业步步高升。"};
    /**
     * 粉丝获取
     */
    public static String[] _addfans_help = {"1、好友不够？点击一键加粉即可添加50名真实有效的微信客户，其手机号将导入您的通讯录中",
    	    						"2、打开您的微信，找到“通讯录”-“新的朋友”-“添加手机联系人”，即可完成加粉",
    	    						"3、加粉完成后，返回加粉界面，删除通讯录数据，即可再次加粉",
    	    						"备注：用户每日限加200粉丝好友，慎重家人，谨防封号。"};
    /**
     * 文内广告
     */
    public static String[] _innerADS_help = {"1、找到跟您产品相关的文章（视频），点击“植入广告”。",
            "2、编辑顶栏广告，添加自己产品的宣传照。并且输入点击广告要跳转的链接或是电话",
            "3、编辑底栏广告，根据自己的需求添加二维码、文字、链接、电话等",
            "让看到这篇文章的用户最快速的找到你的产品，或是你的微信。"};

    /**
     * 生成测试用的任务数据
     *
     * @return
     */
    public static List<Task> getTasks() {
        // Builds ten tasks with ids "1" to "10" and rewards of 10.0 × (i + 1), so the last task
        // gets 100.0.
        List<Task> list = new ArrayList<Task>();
        for (int i = 0; i < 10; i++) {
            Task task = new Task();
            // Evaluated left to right, so i + 1 is added as a number before the string join: i = 0
            // gives "1", not "01".
            task.setId(i + 1 + "");
            task.setUser(getUser(i));
            // Task i gets the first i names joined together, so the first task's content is empty.
            task.setContent(getContent(i));
            task.setAchievement(getAchievement());
            task.setAchievements(getAchievement2());
            task.setDate(Util.getCurrentTime(Util.DATE_MINUTE_PATTERN));
            task.setRewards(10.00 * (i + 1));
            // Indexes 0, 4 and 8 match, so three of the ten tasks get type "1".
            if (i % 4 == 0) {
                //隔四行
                task.setType("1");
            } else {
                task.setType("0");
            }
            // Each task gets 0 to 9 likes and 0 to 9 comments, chosen independently.
            task.setPraiseList(getPraiseItems());
            task.setCommentList(getCommentItems());
            list.add(task);
        }
        Log.i("TextData", "数据封装完毕！list.size is " + list.size());
        return list;
    }

    /**
     * Joins names[0] to names[i-1] with no separator. For example, i = 0 gives an empty string and
     * i = 3 joins the first three names. An i above 10 would run past the array.
     */
    public static String getContent(int i) {
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < i; j++) {
            buffer.append(names[j]);
        }
        return buffer.toString();
    }

    public static User getUser(int i) {
        User user = new User();
        // Ids are offset by ten, so index 0 gives user id 10.
        user.setId(i + 10);
        String headerUrl = "";
        if (i % 2 == 0) {
            headerUrl = imgPath[0];
        } else {
            headerUrl = imgPath[1];
        }
        user.setHeaderUrl(headerUrl);
        // The name is random and does not depend on i, so two users built for the same index can
        // have different names.
        int num = new Random().nextInt(10);
        user.setName(names[num]);

        return user;
    }

    /**
     * 任务描述
     *
     * @return
     */
    public static String getAchievement() {
        String achievement = "";
        // nextInt(10) yields 0 to 9. The check keeps 1 to 9, which never goes above praise.length.
        // For those values the first num entries are joined, each ending with ";". For example,
        // num = 2 gives two entries, each followed by ";". num = 0 returns the empty string.
        int num = new Random().nextInt(10);//随机产生整数
        if ((num < praise.length || num == praise.length) && num > 0) {
            StringBuffer bf = new StringBuffer();
            for (int i = 0; i < num; i++) {
                if (i < num) {
                    bf.append(praise[i] + ";");
                } else {
                    bf.append(praise[i]);
                }
            }
            achievement = bf.toString();
            return achievement;
        }
        return achievement;
    }

    //任务描述
    public static List<String> getAchievement2() {
        List<String> achievement = new ArrayList<String>();
        // Unlike getAchievement there is no num > 0 test, so num = 0 returns an empty list rather
        // than skipping. Each element keeps its own trailing ";".
        int num = new Random().nextInt(10);//随机产生整数
        if (num < praise.length || num == praise.length) {
            for (int i = 0; i < num; i++) {
                if (i < num) {
                    achievement.add(praise[i] + ";");
                } else {
                    achievement.add(praise[i]);
                }
            }
            return achievement;
        }
        return achievement;
    }


    /**
     * 随机数量的点赞信息
     *
     * @return
     */
    public static List<PraiseItem> getPraiseItems() {
        List<PraiseItem> list = new ArrayList<>();
        // 0 to 9 likes with ids "1" up to num. Each like's user comes from getUser(i), so avatars
        // alternate by index and names are random.
        int num = new Random().nextInt(10);
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                PraiseItem praiseItem = new PraiseItem();
                praiseItem.setId(String.valueOf(i + 1));
                praiseItem.setDate(Util.getCurrentTime(Util.DATE_TIME_PATTERN));
                praiseItem.setType(0);
                praiseItem.setUser(getUser(i));
                list.add(praiseItem);
            }
            return list;
        }

        return list;
    }

    /**
     * 動態評論简单处理
     *
     * @return
     */
    public static List<Comment> getCommentItems() {
        //評論産生隨機數
        List<Comment> list = new ArrayList<>();
        // 0 to 9 comments. Content comes from getContent(i), so the first comment's text is empty.
        int num = new Random().nextInt(10);
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                Comment comment = new Comment();
                comment.setId(String.valueOf(i + 1));
                comment.setDate(Util.getCurrentTime("yyyy-MM-dd"));
                comment.setUser(TextData.getUser(i));
                comment.setContent(getContent(i));
                // A separate getUser call draws its own random name, so the reply target may
                // differ from the author even though both use index i.
                comment.setToReplyUser(getUser(i));
                comment.setMomentId(String.valueOf(i + 10));
                list.add(comment);
            }
            return list;
        }

        return list;
    }

    /**
     * 粉丝
     */
    public static List<User> FansData() {
        // Ten fans with ids 1 to 10 and names ending in 0 to 9. Even indexes get sex 1 and odd
        // ones get sex 2. Every fan gets its own new City, Province and Industry objects, all
        // built from the same values.
        List<User> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            User user = new User();
            user.setId(i + 1);
            user.setName("加粉王" + i);
            user.setHeaderUrl("drawable://2130837617");
            if (i % 2 == 0) {
                user.setSex(1);
            } else {
                user.setSex(2);
            }
            City city = new City("海淀区", "115000");
            user.setCity(city);
            Province province = new Province("北京市", "110000");
            user.setProvince(province);
            Industry industry = new Industry(2, "护肤彩妆");
            user.setIndustry(industry);
            list.add(user);
        }

        return list;
    }

    /**
     * 文章分类
     *
     * @return
     */
    public static List<ArticleType> getArticalType() {
        // Ids run from 1 to 5 in the order of articleTypes, so the first category gets id 1.
        List<ArticleType> list = new ArrayList<>();
        for (int i = 0; i < articleTypes.length; i++) {
            ArticleType type = new ArticleType();
            String name = articleTypes[i];
            Log.d("ArticalType", "数据封装：Id is " + i + ",Name is " + name);
            type.setId(i + 1);
            type.setName(name);
            list.add(type);
        }
        Log.d("ArticalType", "数据封装完毕，list size is " + list.size());
        // This second pass only logs what was built and does not change the list.
        for (int j = 0; j < list.size(); j++) {
            String name = list.get(j).getName();
            int id = list.get(j).getId();
            Log.d("ArticalType", "数据封装完毕，name is" + name + ",id is" + id);
        }
        return list;
    }

    /**
     * 获取QQ群数据
     *
     * @return
     */
    public static List<QQMassNum> getQQMassData() {
        List<QQMassNum> list = new ArrayList<>();
        // Five groups named "1群" to "5群", each with the loop index added to the end of the same
        // number string.
        for (int i = 0; i < 5; i++) {
            QQMassNum qq = new QQMassNum((i + 1) + "群", "47615467" + i);
            list.add(qq);
        }
        return list;
    }

    /**
     * 推荐文章
     *
     * @return
     */
    public static List<ArticleBean> getNewsData() {
        List<ArticleBean> list = new ArrayList<>();
        // Ten articles that are identical except for ids 1 to 10. The publish date is parsed by
        // StringUtil.getDate from a fixed timestamp string.
        for (int i = 0; i < 10; i++) {
            ArticleBean article = new ArticleBean();
            article.setId(i + 1);
            article.setCover("http://imgs.ebrun.com/resources/2016_04/2016_04_04/20160404_1459756322109.jpg");
            article.setUrl("http://192.168.1.27:8090/Article/1");
            article.setTitle("记者体验刷单");
            article.setDescription("记者体验刷单：一小时速成微信刷手背后");
            article.setPublishDate(StringUtil.getDate("2016-04-06T11:00:10"));
            article.setReadNum(5158);
            article.setLikeNum(1234);
            list.add(article);
        }
        return list;
    }

    /**
     * 获得滤镜数据
     *
     * @return
     */
    public static List<Filter> getFilters() {
        List<Filter> list = new ArrayList<>();
        // filters and filters_name are paired by index. The loop runs over filters.length, so
        // filters_name must be at least as long; both now hold 13 entries.
        for (int i = 0; i < filters.length; i++) {
            Filter filter = new Filter();
            filter.setPath(filters[i]);
            filter.setName(filters_name[i]);
            // Only index 1 is flagged as new; every other filter is set to false explicitly.
            if (i == 1) {
                //给暖黄标记为new
                filter.setNew(true);
            } else {
                filter.setNew(false);
            }

            list.add(filter);
        }
        return list;
    }
}
