/*
 * A four-step setup wizard asks for the last period date, the usual gap between periods, the
 * period length and the age, then saves them to the user record and opens the main screen. The
 * `step` counter decides which picker and prompts are shown. `goToStep` first reads the current
 * picker into the field for the step being left, then moves `step` and refills the shared
 * `wv_data` picker with the range for the new step. When `step` reaches 4, the values are written
 * to the stored user and the activity closes.
 */
package cn.calnolor.pink.view

import android.view.View
import cn.calnolor.pink.R
import cn.calnolor.pink.base.BaseActivity
import cn.calnolor.pink.manager.UserModelManager
import cn.calnolor.pink.model.UserModel
import cn.calnolor.pink.tool.SPUtils
import cn.calnolor.pink.tool.TimeTool
import cn.calnolor.pink.tool.clickWithTrigger
import cn.calnolor.pink.tool.csj.BannerTool
import kotlinx.android.synthetic.main.activity_sel_time.*
import org.jetbrains.anko.startActivity

class SelTimeActivity : BaseActivity() {
    /**
     * Runs from 0 to 4: step 0 uses the date picker `twv_time`, steps 1 to 3 reuse `wv_data`, and
     * 4 saves the data and leaves.
     */
    private var step = 0
    private var startTime: String = ""//最近一次月经时间
    private var cycleGap: Int = 0//周期间隔（两次月经相隔天数）
    private var periodDays: Int = 0//经期天数（一般来月经多少天）
    private var age: Int = 0//年龄

    override fun getLayoutId(): Int {
        return R.layout.activity_sel_time
    }

    override fun initData() {
        super.initData()
        // The banner shows only when the stored switch is 1, and 1 is also the default when
        // nothing is stored.
        if (SPUtils.getData("csj_switch", 1, "key") == 1) {
            BannerTool.setBanner(express_container32, getActivity(), 0, 0)
        }
        // The date picker starts at today, given as epoch seconds in a string.
        twv_time.setCurrentTime((System.currentTimeMillis() / 1000).toString())
        twv_time.setIsDate(true)
        iv_left.visibility = View.GONE
        // Type 2 moves forward without reading the picker, so the field for the current step keeps
        // its earlier value.
        tv_check.clickWithTrigger {
            //点击
            goToStep(2)
        }
        iv_left.clickWithTrigger {
            goToStep(0)
        }
        iv_right.clickWithTrigger {
            goToStep(1)
        }
    }

    private fun goToStep(type: Int) {
        // The read must happen before `step` changes, because `step` still names the page being
        // left; the "天" and "岁" suffixes are stripped before parsing.
        if (type != 2) {
            //保存数据
            if (step == 0) {
                startTime = twv_time.centerTime
            } else if (step == 1) {
                cycleGap = wv_data.centerItem.toString().toInt()
            } else if (step == 2) {
                periodDays = wv_data.centerItem.toString().replace("天", "").toInt()
            } else if (step == 3) {
                age = wv_data.centerItem.toString().replace("岁", "").toInt()
            }
        }
        // Type 0 goes back; types 1 and 2 both go forward.
        if (type == 0) {
            step--
        } else {
            step++
        }
        if (step == 0) {
            iv_left.visibility = View.GONE
        } else {
            iv_left.visibility = View.VISIBLE
        }
        if (step == 4) {
            // When no phone is stored, "123" is used as the lookup key.
            val phone = SPUtils.getData("phone", "123")
            val userModel = UserModelManager().query(phone) ?: UserModel()
            userModel.age = age
            if (startTime.isNotEmpty()) {
                val timestamp = TimeTool().getTimestamp(startTime, "yyyy年MM月dd日")
                val now = System.currentTimeMillis()
                val months = TimeTool().getTimeByDateForMonths(timestamp!!.toLong() * 1000, now)
                if (months >= 0) {
                    val dayTime = 24 * 60 * 60
                    // Shifts the start back by (cycleGap + periodDays) days times (months + 25);
                    // for example, gap 28, period 5 and 2 months moves it back 33 × 27 = 891 days,
                    // which is 76,982,400 seconds.
                    userModel.startTime = ((timestamp.toLong() - (cycleGap + periodDays) * dayTime * (months + 25))).toString()
                } else {
                    // When months is negative, the parsed timestamp is stored unchanged.
                    userModel.startTime = timestamp
                }
            }
            userModel.jqTime = periodDays
            userModel.jqjgTime = cycleGap
            // An empty phone means `query` found no record and a new `UserModel` was made, so it
            // is inserted; otherwise the existing record is updated.
            if (userModel.phone.isNullOrEmpty()) {
                userModel.phone = phone
                UserModelManager().insert(userModel)
            } else {
                UserModelManager().update(userModel)
            }
            startActivity<MainActivity>()
            finish()
            return
        }
        if (step == 0) {
            twv_time.visibility = View.VISIBLE
            wv_data.visibility = View.GONE
            tv_tip.text = "为了方便使用，请先完善经期设置哦！"
            tv_tip2.text = "你最近一次来月经的日子是"
        } else if (step == 1) {
            twv_time.visibility = View.GONE
            wv_data.visibility = View.VISIBLE
            tv_tip.text = startTime + "来月经"
            tv_tip2.text = "你一般两次月经相隔多少天"
            wv_data.clearItems()
            // Offers gaps of 16 to 31 days, since `until` excludes 32.
            for (index in 16 until 32) {
                wv_data.addItem(index.toString())
            }
            // Centers the picker on the value saved earlier, so going back and forward keeps the
            // last choice.
            wv_data.setCenterItem(cycleGap.toString())
        } else if (step == 2) {
            twv_time.visibility = View.GONE
            wv_data.visibility = View.VISIBLE
            tv_tip.text = startTime + "来月经，间隔" + cycleGap + "天"
            tv_tip2.text = "你一般来月经多少天"
            wv_data.clearItems()
            // Period lengths of 2 to 10 days.
            for (index in 2 until 11) {
                wv_data.addItem(index.toString() + "天")
            }
            wv_data.setCenterItem(periodDays.toString() + "天")
        } else if (step == 3) {
            twv_time.visibility = View.GONE
            wv_data.visibility = View.VISIBLE
            tv_tip.text = "完善年龄可以更准确的预测经期"
            tv_tip2.text = "请输入你的年龄"
            wv_data.clearItems()
            // Ages 6 to 51.
            for (index in 6 until 52) {
                wv_data.addItem(index.toString() + "岁")
            }
            wv_data.setCenterItem(age.toString() + "岁")
        }

    }
}
