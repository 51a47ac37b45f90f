/*
 * Builds a static information page about volunteer police recruitment: onCreate hands the ll_info
 * container to addInfoItem, which inflates one collapsible section per topic from fixed text
 * arrays, and addItem fills each section's hidden detail list with one row per line. onClickChoose
 * then opens or shuts a section's detail list, keeping its open state in the clicked view's tag.
 */
package com.alvatix.HeFeiGongAn.recruit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.HeFeiGongAn.R;
import com.alvatix.hycom.PageBaseActivity;

import java.util.ArrayList;

public class RecruitAboutActivity extends PageBaseActivity {

    LinearLayout ll_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ll_info = (LinearLayout)findViewById(R.id.ll_info);
        addInfoItem(ll_info);
    }

    /**
     * Builds four sections in insertion order (conditions, nature, duties, benefits); each array
     * element becomes one detail row, so duties gives six rows and benefits gives two.
     */
    void addInfoItem(LinearLayout ll_info){

        String[] conditions = {"凡年满18周岁以上，男女不限，无违法犯罪前科，责任心强，具有正义感，热心社会公益事业，自愿协助公安机关维护社会治安，具有良好思想品德和社会奉献精神，遵守国家法律法规并能履行合肥义警职责的公民均可报名参加。"};
        String[] nature = {"不同于协警、民兵和联防队员，属自愿、义务性质，不计劳动报酬及待遇。合肥县公安局是“合肥义警”的主管部门，负责业务指导、监督检查、信息收集和上报、情况反馈等。"};
        String[] duties = {"1、向公安机关反映社情、民情和违法犯罪线索，发挥治安信息员的作用。",
                "2、协助公安机关开展治安巡逻，遇有紧急状况时，及时拨打110电话报警，发挥治安管理员的作用。",
                "3、协助公安机关向职工居民进行治安防范、交通安全、防火知识和遵守公共秩序的宣传，发挥治安宣传员的作用。",
                "4、参加抢险救灾等重大社会危险救援，接受群众求助，为群众排忧解难，发挥治安战斗员的作用。",
                "5、利用专长为公安机关侦查破案、公共管理等提供专业技术支持等各项帮助。",
                "6、能参加合肥公安组织的相关公益活动。"};

        String[] benefits = {"（一）经济方面奖励\n" +
                "1、实名登记、举报违法犯罪线索可以获得SASA微信平台双倍红包奖励；\n" +
                "2、参加公益活动，将给予一定的交通补助。",
                "（二）精神方面奖励\n" +
                        "1、被确定为“合肥义警”的，将颁发聘书；\n" +
                        "2、对于有突出贡献的，由我局将书写《感谢信》邮至其工作单位或所在社区；\n" +
                        "3、有立功表现的，将颁发荣誉证书；\n" +
                        "4、可以优先参加我局年底组织的“十佳好市民”角逐。"};

        //自定义列表对象Bean，招募条件，义警性质，义警职责，义警待遇
        ArrayList<AboutBean> array = new ArrayList<>();
        array.add(new AboutBean("招募条件", conditions));
        array.add(new AboutBean("义警性质", nature));
        array.add(new AboutBean("义警职责", duties));
        array.add(new AboutBean("义警待遇", benefits));

        for (AboutBean aboutBean : array) {
            LinearLayout one = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_recruit_about, null);
            ll_info.addView(one);
            TextView tv_title = (TextView) one.findViewById(R.id.tv_title);
            tv_title.setText(aboutBean.getTitle());
            LinearLayout ll_item = (LinearLayout) one.findViewById(R.id.ll_item);
            // Detail lists start collapsed, and onClickChoose shows one on the first tap because a
            // fresh section has no tag yet.
            ll_item.setVisibility(View.GONE);
            //显示详情数据
            addItem(ll_item, aboutBean.getStr_array());
        }
    }
    void addItem(LinearLayout ll_item, String[] strings){
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_layout_recruit_about, null);
            ll_item.addView(item);
            TextView tv_title = (TextView) item.findViewById(R.id.tv_title);
            tv_title.setText(s);
            // Every row but the last gets a dip2px(10.0F) left margin on its divider line, while
            // the last gets 0; with six duties, rows 0 to 4 are inset and row 5 is flush.
            int margins = 0;
            if (i + 1 < strings.length) {
                margins = dip2px(10.0F);
            }
            View view_line = item.findViewById(R.id.view_line);
            // The cast requires view_line's parent layout to give it MarginLayoutParams, or it
            // throws.
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view_line.getLayoutParams();
            margin.setMargins(margins, 0, 0, 0);
            view_line.setLayoutParams(margin);
        }
    }

    @Override
    public int setContentViewID() {
        return R.layout.activity_recruit_about;
    }

    /**
     * Pairs a section title with its lines of detail text; the array is kept as passed in, not
     * copied.
     */
    class AboutBean{
        String title;
        String[] str_array;
        public AboutBean(String title, String[] str_array){
            this.title = title;
            this.str_array = str_array;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String[] getStr_array() {
            return str_array;
        }

        public void setStr_array(String[] str_array) {
            this.str_array = str_array;
        }
    }

    public void onClickChoose(View v){
        // A missing tag counts as closed, so the first tap on any section opens it.
        Object temp =  v.getTag();
        if (temp == null) {
            temp = "";
        }
        // Looked up inside the clicked view, so v must be the section layout that contains
        // ll_item.
        LinearLayout ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
        String tag = (String)temp;
        if (tag.length() == 0) {
            tag = "1";
            ll_item.setVisibility(View.VISIBLE);
        } else {
            tag = "";
            ll_item.setVisibility(View.GONE);
        }
        v.setTag(tag);
    }
}
