// Stand-in for the social-share SDK's WeChat moments target (cn.sharesdk.wechat.moments.WechatMoments).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
