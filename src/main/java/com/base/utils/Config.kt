/*
 * Gathers fixed codes that the app uses into nested singleton objects, plus two helpers that read
 * the light mode table. Most groups hold either Int codes or String codes. Several groups give the
 * same meaning in both forms, so a value must be compared with the group of the matching type.
 * Nothing here changes after it is first loaded, so there is no shared mutable state and no
 * required call order. The only logic is in the two top functions, which both branch on the same
 * seven scene modes from LightMode.
 */
package com.base.utils

/**
 * As a Kotlin object, Config and each nested object is created once, on first access. Plain vals
 * are read-only properties, and only the members marked const are compile-time constants.
 */
object Config {

    /**
     * Maps a mode to a default brightness by matching it against seven scene modes; any other
     * value, including rhythm, rgb, off and none codes, falls to 100. Matching is by value, so
     * aliases share results: bulb_mode_scene_awaken is 0xa0 like warm white and returns 174, and
     * bulb_mode_scene_magic is 0xa3 like night and returns 50.
     */
    fun getLightDefaultBrightnessWithMode(mode: Int): Int {
        return when (mode) {
            LightMode.bulb_mode_scene_wrom_white, LightMode.bulb_mode_scene_cold_white -> 174
            LightMode.bulb_mode_scene_night -> 50
            LightMode.bulb_mode_scene_tv_time -> 63
            LightMode.bulb_mode_scene_absorbed -> 120
            LightMode.bulb_mode_scene_relax -> 135
            // bulb_mode_scene_sunlight (0xa1) and bulb_mode_scene_color_restoration (0xa5) are
            // scene codes too but have no branch, so they return the default 100, as does
            // bulb_mode_scene_asleep, which shares 0xa1.
            LightMode.bulb_mode_scene_comfortable -> 132
            else -> 100
        }
    }

    // 静态场景模式（非律动）
    fun isStaticModeLight(mode: Int): Boolean {
        // Checks the same seven modes that get their own brightness in
        // getLightDefaultBrightnessWithMode, so true here means that function will not fall back
        // to 100. Comparison is by value, so awaken (0xa0) and magic (0xa3) return true, while
        // sunlight, asleep and color restoration return false.
        return mode == LightMode.bulb_mode_scene_wrom_white
                || mode == LightMode.bulb_mode_scene_cold_white
                || mode == LightMode.bulb_mode_scene_night
                || mode == LightMode.bulb_mode_scene_tv_time
                || mode == LightMode.bulb_mode_scene_absorbed
                || mode == LightMode.bulb_mode_scene_relax
                || mode == LightMode.bulb_mode_scene_comfortable
    }

     /**
      * Holds the Int mode codes for the bulb, and several names share a value, so a code read back
      * cannot tell those aliases apart. Rhythm codes run 0x00 to 0x17, rgb and wc are 0x80 and
      * 0x81, scenes are 0xa0 to 0xa8, off and on are 0xe0 and 0xe1, and none is 0xff.
      */
     object LightMode {
        /**
         * The six numbered rhythm names share 0x00 to 0x05 with candela through romantic, so
         * bulb_mode_rhythm3 and bulb_mode_rhythm_club are the same code.
         */
        val bulb_mode_rhythm0 = 0x00
        val bulb_mode_rhythm1 = 0x01
        val bulb_mode_rhythm2 = 0x02
        val bulb_mode_rhythm3 = 0x03
        val bulb_mode_rhythm4 = 0x04
        val bulb_mode_rhythm5 = 0x05
        val bulb_mode_rhythm_candela = 0x00
        val bulb_mode_rhythm_fireplace = 0x01
        val bulb_mode_rhythm_autumn = 0x02
        val bulb_mode_rhythm_club = 0x03
        val bulb_mode_rhythm_sunset = 0x04
        val bulb_mode_rhythm_romantic = 0x05
        val bulb_mode_rhythm_party = 0x06
        val bulb_mode_rhythm_gentle = 0x07
        val bulb_mode_rhythm_spring = 0x08
        val bulb_mode_rhythm_summer = 0x09
        val bulb_mode_rhythm_forest = 0x0a
        val bulb_mode_rhythm_jungle = 0x0b
        val bulb_mode_rhythm_monjito = 0x0c
        val bulb_mode_rhythm_ocean = 0x0d
        val bulb_mode_rhythm_deep_diving = 0x0e
        /**
         * alarming is 0x17 though declared before breath (0x0f); the named rhythm codes fill 0x00
         * to 0x17 with no gap, so their order by value differs from the order written here.
         */
        val bulb_mode_rhythm_alarming = 0x17
        val bulb_mode_rhythm_breath = 0x0f
        val bulb_mode_rhythm_dynamic_white = 0x10
        val bulb_mode_rhythm_streampunk = 0x11
        val bulb_mode_rhythm_awaken = 0x12
        val bulb_mode_rhythm_asleep = 0x13
        val bulb_mode_rhythm_christmas = 0x14
        val bulb_mode_rhythm_halloween = 0x15
        val bulb_mode_rhythm_plant_growth = 0x16
        val bulb_mode_rgb = 0x80
        val bulb_mode_wc = 0x81
        val bulb_mode_scene_wrom_white = 0xa0
        val bulb_mode_scene_sunlight = 0xa1
        val bulb_mode_scene_cold_white = 0xa2
        val bulb_mode_scene_night = 0xa3
        val bulb_mode_scene_comfortable = 0xa4
        val bulb_mode_scene_color_restoration = 0xa5
        val bulb_mode_scene_relax = 0xa6
        val bulb_mode_scene_absorbed = 0xa7
        val bulb_mode_scene_tv_time = 0xa8
        /**
         * awaken, asleep and magic reuse 0xa0, 0xa1 and 0xa3, the values of warm white, sunlight
         * and night, so the helpers above treat them exactly like those scenes.
         */
        val bulb_mode_scene_awaken = 0xa0
        val bulb_mode_scene_asleep = 0xa1
        val bulb_mode_scene_magic = 0xa3
        /**
         * bulb_mode_off and bulb_mode_scene_off both equal 0xe0, and both on names equal 0xe1, so
         * either name of a pair gives the same code.
         */
        val bulb_mode_off = 0xe0
        val bulb_mode_scene_off = 0xe0
        val bulb_mode_on = 0xe1
        val bulb_mode_scene_on = 0xe1
        val bulb_mode_none = 0xff
    }

    /**
     * Water ids are digit strings "1" to "10", so they match String keys only; comparing one with
     * an Int never succeeds.
     */
    object WaterId {
        val WaterHigh = "1"
        val PartsTimeSet = "2"
        val PartsTime = "3"
        val WorkMode = "4"
        val Electricity = "5"
        val WaterTime = "6"
        val Error = "7"
        val Event = "8"
        val Sleep = "9"
        val AutoSleepTime = "10"
    }

    object WaterWorkMode {
        val reaction = 1
        val general = 2
        val save = 3
    }

    /**
     * The three levels are Int values within one byte: Low is 0, general is 128 and FULL is 0xff
     * (255).
     */
    object WaterHighMode {
        val Low = 0
        val FULL= 0xff
        val general = 128
    }

    object WaterError {
        /**
         * Each flag is a single bit, from bit 16 to bit 19 (0x10000 to 0x80000), so several can be
         * OR-ed into one Int and tested with and; for example PUMP or NOWATER gives 0x50000, and
         * 0x50000 and LOWWATER gives 0.
         */
        val PUMP = 1 shl 16
        val PIR = 1 shl 17
        val NOWATER = 1 shl 18
        val LOWWATER = 1 shl 19
    }

    object FeedVideo{
        val PLAN_WEIGHT = 0x01
    }

    object CatId {
        /**
         * Ids are the strings "1" to "16", one per name with no repeats.
         */
        val rubbishCountSet = "1"
        val rubbishCount= "2"
        val filterTimeSet = "3"
        val filterTime= "4"
        val electricity = "5"
        val cleanCat = "6"
        val air = "7"
        val backage = "8"
        val shovel = "9"
        val error = "10"
        val autoCleanDelay = "11"
        val selectDelayClean = "12"
        val errorPush = "13"
        val sleepEable = "14"
        val selectSleepTime = "15"
        val wcCount = "16"
    }

    object CatEvent {
        /**
         * Codes form a contiguous Int run from 0x4F to 0x64, one per name, so each value in that
         * range names exactly one event.
         */
        val trashNotClosed  =0x4F
        val bagsNoHave = 0x50
        val filterNoHave = 0x51
        val shovelMn = 0x52
        val heatMn= 0x53
        val doorMn = 0x54
        val partsMn= 0x55
        val airCirMn = 0x56
        val airExtrMn = 0x57
        val catIntolBox = 0x58
        val BackageWarring = 0x59
        val cleanDone = 0x5A
        val backageDone = 0x5B
        val purityDone = 0x5C
        val AccessError = 0x5D
        val TimerClean = 0x5E
        val TimerDock = 0x5F
        val noGarbagebag = 0x60
        val catCame = 0x61
        val AccessoryRecover = 0x62
        val SystemRecover = 0x63
        val AligenieTrig = 0x64
    }

    object CatStatus {
       /**
        * The first three entries repeat the CatId strings for the same names ("2", "4", "5"), so
        * either object supplies the same keys.
        */
       val rubbishCount= "2"
       val filterTime= "4"
       val electricity = "5"
       /**
        * The clean and air phase strings each count "0" to "3" within their own group, so the same
        * string means a different phase in each group and must be read against the field it came
        * from.
        */
       val cleanCatCleanNo = "0"
       val cleanCatCleanStarting = "1"
       val cleanCatCleaning = "2"
       val cleanCatCleaned = "3"
       val airNo = "0"
       val airStarting = "1"
       val airing = "2"
       val aired = "3"
       val backageNo = "1"
       val backageStarting= "1"
       val backaging= "2"
       val backaged = "3"
       /**
        * The ERROR flags are single bits and may be combined in one Int. The first six sit in the
        * low byte (0x01 to 0x80) and the ele flags at bits 16 to 22, so a mask of 0xFF checks only
        * the first group; for example ERROR_TOP_DOOR or ERROR_ele_door gives 0x40020.
        */
       val ERROR_Data = 0x01
       val ERROR_Analysis = 0x02
       val ERROR_Working = 0x04
       val ERROR_TOP_DOOR = 0x20
       val ERROR_PARTS_DOOR = 0x40
       val ERROR_NO_RUBBISH = 0x80
       val ERROR_ele_clean = 0x10000
       val ERROR_ele_heat = 0x20000
       val ERROR_ele_door = 0x40000
       val ERROR_ele_parts = 0x80000
       val ERROR_ele_air = 0x100000
       val ERROR_ele_chouAir = 0x200000
       val ERROR_ele_battery = 0x400000
    }

    /**
     * Ids are digit strings from "101" to "144"; "124" to "126", "140" and "143" are not assigned,
     * so a lookup by one of those finds no name here.
     */
    object SweepV600Id {
        val CLEAN_SWITCH =   "101"// 清扫开关
        val PAUSE_SWITCH= "102"// 暂停/继续
        val CHARGE_SWITCH=  "103"// 回充开关
        val CLEAN_MODE=   "104"// 清扫模式
        val ROBOT_STATE=   "105"// 机器状态
        val BATTERY=   "106"// 电池电量
        val CUR_CLEAN_TIME="107"// 当前清扫时间
        val CUR_CLEAN_AREA=    "108"// 当前清扫面积
        val FAN_MODE=  "109"// 吸力模式
        val WATER_MODE= "110"// 出水模式
        val REMOTE_CTTL= "111"// 遥控
        val SEEK_ROBOOT= "112"// 找机器人
        val DISTURB_SWITCH=    "113"// 工作不打扰
        val VOLUME=    "114"// 语音播报音量
        val MATERIAL_RESET=    "115"//耗材重置
        val TOTAL_CLEAN_TIME=  "116"// 总共清扫时间
        val TOTAL_CLEAN_AREA=  "117"// 总共清扫面积
        val TOTAL_CLEAN_COUNT= "118"// 总共清扫次数
        val SIDE_BRUSH_TIME=   "119"// 边刷使用时间
        val MAIN_BRUSH_TIME=   "120"// 主刷使用时间
        val FILTER_TIME=   "121"// 滤网使用时间
        val ROBOT_FAULT= "122"// 故障检测
        val PATH_COMM= "123"// 路径通讯数据
        val COMM_RAW= "127"// 原始通讯数据
        val MESSAGE_REPORT= "128"// 消息上报
        val RESET_MAP= "129"// 复位地图
        val SN= "130"// 序列号
        val UUID=   "131"// UUID
        val DEVICE_INFO=   "132"// 设备信息
        val VOICE_ID=   "133"// 语音播报字符串
        val VOICE_LINK=    "134"// 语音链接
        val DUST_COLLECTION=   "135"// 打开：aes加密地址，编号；关闭：“off”
        val DUST_COLLECTION_NUM= "136"// 收集次数
        val AUTO_BOOST=  "137"// 自动增压
        val MOP_INSTALLED=     "138"// 拖布安装
        val Y_MOP=  "139"// 近洗/远洗
        val ONLY_MOP=   "141"// 只拖地
        val SET_DEPTH_CLEAN=  "142"// 深度清洁
        val CUSTOM_MOSE_CLEAN=    "144"// 自定义拖清洁

    }

    /**
     * Modes run "0" to "6". The words for smart, pose, zone, curpointing and selectroom also
     * appear as strings in SweepV600_CLEAN_WAY, so converting between the two groups needs a
     * mapping by name, not by value.
     */
    object SweepV600_CLEAN_MODE {
         val smart=   "0"// 智能
         val pose= "1"// 拖清洁
         val zone= "2"// 自定义
         val backcharge=    "3"// 回充
         val curpointing=   "4"// 定点
         val selectroom= "5"// 选房
         val noCleanTask=   "6"// 没有清洁任务
    }

    /**
     * State strings run "0" to "17" with "16" unassigned.
     */
    object SweepV600_ROBOT_STATE {
         val IDLE= "0"// 等待
         val POINTING=   "1"// 智能建图
         val areAREAING=    "2"// AREA建图
         val TOTALING=   "3"// 自定义建图
         val SWEEP=  "4"// 智能清扫
         val MOP= "5"// 拖清洁
         val FAULT=     "6"// 故障
         val PAUSE=  "7"// 暂停
         val CHARGRING=    "8"// 充电
         val TOCHARGE=   "9"// 回充
         val FULLCHARGE=    "10"// 充满
         val REMOTECTL=  "11"// 遥控
         val DORMANT=  "12"// 休眠
         val CURPOINTING=   "13"// 定点
         val SELECTROOM= "14"// 选房
         val GENERAL= "15"// 全局
         val CHARGE_PAUSE=  "17"// 停车充电

    }

    /**
     * FAN_MODE and FANLEVEL list the same five levels, one as digit strings "0" to "4" and one as
     * words; SweeperProSu repeats the digit form.
     */
    object SweepV600_FAN_MODE {
        val MOP=  "0"// 拖地
         val QUIET=   "1"// 安静
         val AUTO=    "2"// 普通
         val STRONG=    "3"// 强力
         val MAX=  "4"// 最大
    }
    object SweepV600_FANLEVEL {
        val MOP=  "mop"// 拖地
        val QUIET=   "quiet"// 安静
        val AUTO=    "auto"// 普通
        val STRONG=    "strong"// 强力
        val MAX=  "max"// 最大
    }

    /**
     * WATERPUMP holds the levels as Int 0 to 3, while WATER_MODE and SweeperProWater hold them as
     * String "0" to "3", so Int 2 never equals "2" without conversion.
     */
    object SweepV600_WATERPUMP{
         val DRY=  0// 干
         val LOW=   1// 低
         val MID=    2// 中
         val HIGH=    3// 高
    }

    object SweepV600_WATER_MODE {
         val DRY=  "0"// 干
         val LOW=   "1"// 低
         val MID=    "2"// 中
         val HIGH=    "3"// 高
    }

    /**
     * Directions use Int 0 to 4, the same numbering as SweeperDirection, and the first four match
     * IpcPTZ up, down, left and right.
     */
    object SweepV600_REMOTE_CTTL {
         val FORWARD=  0// 前进
         val BACKWARD=  1// 后退
         val LEFT= 2// 左
         val SRIGHT=   3// 右
         val STOP=  4// 停止
    }

    object SweepV600_DPTYPE {
         /**
          * Being const, these type codes are compile-time constants: they are inlined at each use
          * and can appear in annotations, unlike the plain val groups.
          */
         const val DPTYPE_BOOL=  1// bool
         const val DPTYPE_ENUM=  2// enum
         const val DPTYPE_NUMBER=    3// number
         const val DPTYPE_FLOAT= 4// float
         const val DPTYPE_BITMAP=    5// bitmap
         const val DPTYPE_STRING=    6// string
         const val DPTYPE_RAW=   7// raw
    }

    object SweepV600_DUST_COLLECTION {
         /**
          * Declared out of order (ONE "1", THREE "3", TWO "2"), so compare against the value, not
          * the position here.
          */
         const val DUST_COLLECTION_NEVER=  "0"// 从未
         const val DUST_COLLECTION_ONE=  "1"// 自动/次
         const val DUST_COLLECTION_THREE=   "3"// 自动/由3次
         const val DUST_COLLECTION_TWO=  "2"// 自动/由2次
    }

    object SweepV600_VOLUE_VALUE {
         /**
          * Volume strings are not evenly spaced: mute "0", low "5", middle "9", high "10".
          */
         const val VOLUE_HIGH= "10"// 高
         const val VOLUE_LOW= "5" // 低
         const val VOLUE_MIDDLE=  "9"// 中
         const val VOLUE_MUTE=   "0"// 关闭
    }

    object SweepV600_MOP_INSTALLED {
         const val INSTALLED=  "1"// 已安装
         const val UNINSTALLED=   "0"// 未安装
    }

    object SweepV600_Charge_Switch {
         const val off=  "0"// 停止
         const val on="1"// 开始
    }

    object SweepV600_Continue_Clean {
        /**
         * pauseClean is "1" and reClean is "0", the reverse of the on "1" and off "0" order in the
         * switch groups nearby.
         */
        const val pauseClean = "1"// 暂停
        const val reClean = "0"// 继续
    }

    object SweepV600_AUTOAREA_OPERATE {
         /**
          * Each operation name equals its own string value.
          */
         const val clear= "clear"// 清除
         const val merge= "merge"// 合并
         const val reset= "reset" // 复位
         const val split= "split"// 分割
         const val update= "update"// 更新
    }


    object SweepV600_CLEAN_WAY {
         val smart= "smart"// 智能清扫
         val pose= "pose"// 区域清洁
         val zone= "zone"// 自定义清扫
         val curpointing= "curpointing"// 定点清扫
         val selectroom= "selectroom"// 选房清扫
    }

    /**
     * Map kinds are Int 0 to 4.
     */
    object SweeperMap {
        //当前地图
        val MapCur= 0
        //条形地图
        val MapBar = 1
        //清扫地图
        val MapClean = 2
        //切换地图
        val MapChanger = 3
        //预约地图
        val MapReserver = 4
    }

    /**
     * SweeperSwitchGo and SweeperV600Switch both use "0" for off and "1" for on, the same as
     * SweepV600_Charge_Switch.
     */
    object SweeperSwitchGo {
         val off= "0"
         val on="1"
    }

    object SweeperV600Switch {
         val off= "0"
         val on="1"
    }
    /**
     * dev_num holds "102" and calibration_num holds "104", so each id matches one name.
     */
    object SweeperId {
        /**
         * The first nineteen ids are the contiguous strings "1" to "19"; the rest start at "101".
         */
        val switch= "1"
        val switch_go=   "2"
        val mode=   "3"
        val direction_control=  "4"
        val work_status=  "5"
        val residual_electricity= "6"
        val edge_brush=   "7"
        val roll_brush= "8"
        val filter=  "9"
        val reset_edge_brush=   "10"
        val reset_roll_brush= "11"
        val reset_filter=  "12"
        val seek=   "13"
        val suction=    "14"
        val clean_record=  "15"
        val clean_ca= "16"
        val clean_time="17"
        val fault=   "18"
        val map_value= "19"
        val water_sel="101"// 出水选择
        val dev_num= "102"// 传感器设备数量
        val alarm_msg="103"// 传感器报警信息
        val debug="105"// debug 返回
        val time="106"// 当前时间
        val calibration_num="104"// 校准次数
    }

    object SweeperMode{
        /**
         * Mode strings run "0" to "8", one per mode.
         */
        val standby= "0"// 待机
        val random=   "1"// 随机
        val smart=    "2"// 智能清扫
        val wall_follow= "3"// 沿墙清扫
        val mop=   "4"// 拖地
        val spiral= "5" // 螺旋
        val partial_baw=   "6"// 局部清扫
        val sroom= "7"// 选房
        val chargego=    "8"// 回充
    }

    object SweeperDirection {
         val foward= 0
         val backward=  1
         val turn_left= 2
         val trun_right=   3
         val stop=  4
    }

    object SweeperStatus {
        /**
         * Status strings run "0" to "13", one per status.
         */
        val sleep= "0"
        val standby=  "1"
        val cleaning=    "2"
        val clean_auto=  "3"
        val clean_random=    "4"
        val clean_sromm=   "5"
        val clean_edge=  "6"
        val clean_spot="7"
        val clean_comp= "8"
        val docking=  "9"
        val charging_base=  "10"
        val charging_dc=  "11"
        val charge_comp=    "12"
        val fault=    "13"
    }

    object SweeperSuction {
         /**
          * The values are not in declaration order (strong is "1", small "2", normal "3", max
          * "4"), so compare with the constant, not by position or by numeric order.
          */
         val small=    "2"
         val normal=    "3"
         val strong= "1"
         val max=  "4"
    }

    //吸力

    object SweeperProSu {
         val mop=  "0"// 拖地
         val quiet=  "1"// 安静
         val auto=  "2"// 普通
         val strong=   "3"// 强力
         val max=  "4"// 最大

    }

    //拖清洁出水
    object SweeperProWater {
         val dry=  "0"// 干
         val low=   "1"// 低度
         val mid=    "2"// 中
         val high= "3"// 高
    }

    object OV300Mode{
         /**
          * Mode codes are single lowercase letters, and String comparison is case-sensitive, so
          * "A" does not match ARM.
          */
         val ARM=  "a"//布防
         val DISARM= "d"//撤防
         val HOME= "h"//在家
         val SOS= "s"//sos
         val RENEW= "r"//恢复
    }

    object OV300Zone{
         /**
          * Zone types are Int 0 to 3.
          */
         val zone24h= 0//24小时防区
         val zoneNormal= 1//普通防区
         val zoneHome= 2//在家防区
         val zoneDelay= 3//延时防区
    }

    object OV300SOS{
         val sosDisable= 0//不可用
         val sosEnable= 1//可用
    }

    object OV300PartTypeAndStatus{
         /**
          * 0 and 1 form the sensor pair and 2 and 3 the controller pair; in each pair the even
          * value is on.
          */
         val SensorON= 0//传感器开
         val SensorOFF= 1//传感器关
         val CtrlON= 2//控制器开
         val CtrlOFF= 3//控制器关
    }

    object OV300DelPart{
         val select= "select"//删除选择
         val all= "all"//删除所有
    }

    object OV300ModePartType{
         val sensor= 1
         val remote= 2
    }

    object ApSet{
        /**
         * Setup ways are Int 0 to 3.
         */
        val ONE_SET = 0//无
        val AP_SET = 1//无萤石，配网设置
        val SIM_SET = 2//无萤石，Sim卡配置
        val BLUETEETH_SET = 3//无萤石，蓝牙配网
    }

    object DEVICE_STATE{
        //在线
        val ONLINE = "1"
        //离线
        val OFFLINE = "0"
    }
    // 天猫固件升级错误码
    object fw_up_error_code{
        // ota 正在进行
        val ota_processing = 0x30
        // ac 断开
        val ac_disconnected = 0x31
        // ota 初始参数缺失
        val ota_para_miss = 0x32
        // ota 初始参数错误
        val ota_para_error = 0x33
        // ota 内部出错
        val ota_inter_error = 0x34
        // ota 固件硬件版本不匹配
        val fw_hw_not_match = 0x35
        /**
         * Error codes run 0x30 to 0x36 contiguously and then 0x3e to 0x42, so 0x37 to 0x3d have no
         * name here.
         */
        val ota_version_repeat = 0x36
        val ota_dowload_error = 0x3e
        val ota_dowload_timout = 0x3f
        val ota_update_error = 0x40
        val ota_update_timeout = 0x41
        val gsm_sim_unckecked = 0x42
    }

    /**
     * Event codes are Int values from 0x01 to 0x40 with gaps, and no two names share a value.
     */
    object  EventEnum{
        // 事件录制成功
        val EVENT_RECORD_SUCCESS = 0x01
        // 事件录制失败
        val EVENT_RECORD_FAILED = 0x02

        // 普通告警
        val EVENT_NORMAL_ALARM = 0x0A
        // sos告警
        val EVENT_SOS_ALARM = 0x0B
        // 撤防
        val EVENT_DISARM = 0x0C
        // 布防
        val EVENT_ARM = 0x0D
        // 在家
        val EVENT_HOME = 0x0E
        // 防拆告警
        val EVENT_TAMPER_ALARM = 0x0F
        // 电量低
        val EVENT_LOW_VOLTAGE = 0x10
        // 胁迫告警
        val EVENT_DURESS_ALARM = 0x11
        // 断线告警
        val EVENT_OFFLINE_ALARM = 0x12
        // 剪线告警
        val EVENT_LINE_CUT_ALARM = 0x13
        // 断电
        val EVENT_POWER_DISCONNECT = 0x14
        // 来电
        val EVENT_POWER_CONNECT = 0x15
        // 上限
        val EVENT_ABOVE_LIMIT = 0x17
        // 下限
        val EVENT_BELOW_LIMIT = 0x18
        // 偏移
        val EVENT_DEVIATION = 0x19
        // 异常
        val EVENT_ABNORMAL = 0x1A
        // 时间表告警
        val EVENT_SCHEDULE_ALARM = 0x1B
        // 开启
        val EVENT_OPEN = 0x1E
        // 关闭
        val EVENT_CLOSE = 0x1F
        // 开
        val EVENT_ON = 0x20
        // 关
        val EVENT_OFF = 0x21
        // 操作提醒
        val EVENT_OPERATION_REMIND = 0x22
        // 门铃按钮
        val EVENT_DB_BUTTON = 0x23
        // 门铃移动侦测
        val EVENT_DB_MOTION = 0x24
        // 烟雾检测
        val EVENT_SMOKE_DETECT = 0x28
        // 告警测试
        val EVENT_ALARM_TEST = 0x29
        // 系统故障
        val EVENT_SYSTEM_FAULT = 0x2A
        // 寿命到期
        val EVENT_LIFE_END = 0x2B

        val EVENT_OVER_COUNT = 0x33// 门磁撞击
        // 干扰检测
        val EVENT_INTERFERENCE = 0x35
        // 代替哔哔声
        val EVENT_CHIME = 0x36
        // 门锁被非法打开
        val EVENT_DOOR_UNLOCKED = 0x37

        // 人体左右红外触发报警
        val EVENT_DETECT_PIR = 0x3C
        // 人体前后红外触发报警
        val EVENT_MOTION_DET = 0x3D
        // 事件录像触发
        val EVENT_RECORD_TRIG = 0x3E

        val EVENT_RECORD_GOOGLE_ASSISTANT = 0x3F

        //baby_crying event
        val EVENT_BABY_CRYING = 0x40

    }

    /**
     * fragment holds a String, while the other members are Int codes 1 to 20 with 6 unassigned, so
     * each code picks at most one screen.
     */
    object Frag{
        val  fragment = "fragment"
        val  FamilyManage = 1//家庭管理
        val  FamilySet = 2//家庭设置
        val  RoomManage = 3//房间管理
        val  familySetName = 4//家庭设置名称
        val  addOtherRoom = 5//添加其他房间
        val  familyMemberChangeName = 7//家庭成员名称修改
        val  changeRoomName  = 8//修改房间名
        val  addRoomName  = 9//添加房间名
        val  homeFragToAddRoom = 10//首页添加房间
       //摄像机
        val ipcRecord = 11//录像
        val ipcNofication = 12//通知

        val addDevicesFragment = 13//添加设备
        val setWifiProgreFragment = 14//设置wifi处理
        val wifiWayChooseFragment = 15//wifi方式选择
        val connceApFragment = 16//连接ap
        val fromNoficationFragment = 17  //从通知栏进入直播
        val fromLiveFragment = 18  //从直播进入
        val fromIpcLiveActivity = 19  //隐藏标题
        val FromIpcRecordActivity = 20  //隐藏录像

    }

    object IpcPTZ{
        val up = 0
        val down = 1
        val left = 2
        val right = 3
    }

    /**
     * These codes are Strings, so "36" never equals EventEnum.EVENT_CHIME (Int 0x36) without
     * conversion.
     */
    object EVENT{
        val MOTION = "A1"
        val ALARM = "36"
        val CRY = "A4"

    }

    object Company_CID{
        val Chuango = 1
    }


    object AppMemoryKey{
        /**
         * The key's value equals its own name.
         */
        val MQTT_STATUS = "MQTT_STATUS"
    }

    object BroadcastAction{
        /**
         * 广播 - 添加设备的action
         */
        val ADD_Device = "ADD_Device"



        /**
         * light_Group's value is "Light_Group" with a capital L, and String comparison is
         * case-sensitive, so the literal "light_Group" would not match.
         */
        val light_Group = "Light_Group"
        val cloud_Pay = "Cloud_Pay"
    }

    object Scene{
        /**
         * Every value equals its own name, so the constant and the literal string are
         * interchangeable.
         */
        val conditionTask= "conditionTask"//任务和条件
        val condition= "condition"//条件
        val task= "task"//任务
        val PIDType= "PIDType"//type
        val IPC= "IPC"//摄像头
        val SA= "SA"
        val LT= "LT"//时间
        val PCL= "PCL"//导航灯对准回充座
        val PWT= "PWT"//净水器水位
        val RV= "RV"//行程
        val RV2= "RV2"//行程2
        val PHONE= "PHONE"//轮询电话
    }

    /**
     * app ui表示
     */
    object APPUI{
        /**
         * The two screen ids are Int 0 and 1.
         */
        val aILiveActy = 0//直播ui识别界面
        val aISDEventFrag = 1   //ai事件panel列表
    }

    /**
     * 事件类型
     */
    object EVENT_TYPE {
        /**
         * gLevelDef is the only negative value (-1) and collect is 1000, so the codes form no
         * contiguous range.
         */
        val all = 0
        val gLevelDef = -1
        val gLevelAlarm = 8//告警
        val move = 61//移动变化
        val cry = 64//哭声
        val linkRec = 65
        val tianCat = 100//天猫精灵关联
        val collect = 1000//收藏
    }



    /**
     * 支付方式
     */
    object CLOUD_PAY {
        /**
         * Payment methods are Int 1 to 3; no method uses 0.
         */
        val alipay = 1//支付宝
        val WeChat = 2//微信
        val payPlay = 3//applePlay
    }

}
