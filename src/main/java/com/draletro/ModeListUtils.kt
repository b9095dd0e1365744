/*
 * Maps numeric bulb mode ids to ModeBean entries, each holding a localized name, an icon and a
 * string tag. The int constants name the ids. initModeList and initModeList2W build a new list
 * from those constants on every call, reading the names through the given Context. getMode and
 * getModeName search the full initModeList result for an id. Neither lookup uses the shorter
 * initModeList2W list, but every id in that list also appears in the full one.
 */
package com.draletro

import android.content.Context
import com.module.view.R

/**
 * Mode ids fall into bands: rhythm modes 0 through 23, 128 and 129 for RGB, scenes 160 through
 * 168, and 225 for the None entry that heads both lists.
 */
object ModeListUtils {

    /* rhythm mode */
    val bulb_mode_rhythm_candela = 0
    val bulb_mode_rhythm_fireplace = 1
    val bulb_mode_rhythm_autumn = 2
    val bulb_mode_rhythm_club = 3
    val bulb_mode_rhythm_sunset = 4
    val bulb_mode_rhythm_romantic = 5
    val bulb_mode_rhythm_party = 6
    val bulb_mode_rhythm_gentle = 7
    val bulb_mode_rhythm_spring = 8
    val bulb_mode_rhythm_summer = 9
    val bulb_mode_rhythm_forest = 10
    val bulb_mode_rhythm_jungle = 11
    val bulb_mode_rhythm_monjito = 12
    val bulb_mode_rhythm_ocean = 13
    /**
     * Alarm holds 23, the highest rhythm id, although it is declared between ocean (13) and deep
     * diving (14); declaration order has no effect on the values.
     */
    val bulb_mode_rhythm_alarming = 23
    val bulb_mode_rhythm_deep_diving = 14
    val bulb_mode_rhythm_breath = 15
    val bulb_mode_rhythm_dynamic_white = 16
    val bulb_mode_rhythm_streampunk = 17
    val bulb_mode_rhythm_awaken = 18
    val bulb_mode_rhythm_asleep = 19
    val bulb_mode_rhythm_christmas = 20
    val bulb_mode_rhythm_halloween = 21
    val bulb_mode_rhythm_plant_growth = 22



    /* RGB mode */
    val bulb_mode_rgb = 128
    val bulb_mode_wc = 129

    /* SCENE mode */
    val bulb_mode_scene_wrom_white = 160
    val bulb_mode_scene_sunlight = 161
    val bulb_mode_scene_cold_white = 162
    val bulb_mode_scene_night = 163
    val bulb_mode_scene_comfortable = 164
    val bulb_mode_scene_color_restoration = 165
    val bulb_mode_scene_relax = 166
    val bulb_mode_scene_absorbed = 167
    val bulb_mode_scene_tv_time = 168

    /**
     * 225 is the id of the None entry at index 0 of both lists, which getMode returns when nothing
     * matches.
     */
    val bulb_mode_on = 225

    /**
     * Rebuilds the full list and scans all of it without stopping early, keeping the last entry
     * whose modeId matches. Ids in the full list are distinct, so at most one entry can match.
     * Returns null when none does, for example for 20 (christmas) or 128, which initModeList never
     * adds.
     */
    fun getModeName(context: Context, modeId: Int): ModeBean? {
        var bean: ModeBean? = null
        val modeList = initModeList(context)
        for (i in 0 until modeList.size) {
            val bean2 = modeList.get(i)
            if (modeId == bean2.modeId) {
                bean = bean2
            }
        }
        return bean
    }

    /**
     * Uses the same scan as getModeName but starts from index 0, so an unmatched id such as 21
     * yields the None entry (id 225) instead of null. It depends on initModeList never returning
     * an empty list.
     */
    fun getMode(context: Context, modeId: Int): ModeBean {
        val modeList = initModeList(context)
        var bean = modeList.get(0)
        for (i in 0 until modeList.size) {
            val bean2 = modeList.get(i)
            if (modeId == bean2.modeId) {
                bean = bean2
            }
        }
        return bean
    }

    /**
     * Builds a reduced list of eight entries: None, four scene entries and three rhythm entries
     * (sunrise, sleep and alarm). The last constructor argument follows the same pattern as in
     * initModeList. It is "0" for None, a positive value on the first entry of each group ("1" for
     * scenes, "2" for rhythms) and the negated value on the entries after it.
     */
    fun initModeList2W(context: Context): ArrayList<ModeBean> {
        var modelist = arrayListOf<ModeBean>();
        modelist.add(ModeBean(context.getString(R.string.SH_General_None), R.drawable.wu_icon, 0, bulb_mode_on,"0"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_WarmWhite), R.drawable.illumination_administration_warm_light, 0, bulb_mode_scene_wrom_white,"1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_CoolWhite), R.drawable.illumination_administration_cold_light, 0, bulb_mode_scene_cold_white,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_NightLight), R.drawable.illumination_administration_night_light, 0, bulb_mode_scene_night,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_Focus), R.drawable.illumination_administration_absorbed, 0, bulb_mode_scene_absorbed,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Sunrise), R.drawable.illumination_administration_awaken, 0, bulb_mode_rhythm_awaken,"2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_SleepMode), R.drawable.illumination_administration_sleep, 0, bulb_mode_rhythm_asleep,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Alarm), R.drawable.illumination_administration_alarm, 0, bulb_mode_rhythm_alarming,"-2"))
        return modelist
    }



    /**
     * Builds the full list of 25 entries in a fixed order. Each call creates new beans and
     * resolves the strings again, so the names follow the Context's current locale.
     */
    fun initModeList(context: Context): ArrayList<ModeBean> {
        var modelist = arrayListOf<ModeBean>();
        // None must stay at index 0 because getMode uses that index as its fallback.
        modelist.add(ModeBean(context.getString(R.string.SH_General_None), R.drawable.wu_icon, 0, bulb_mode_on,"0"))

        // A类
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_WarmWhite), R.drawable.illumination_administration_warm_light, 0, bulb_mode_scene_wrom_white,"1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_CoolWhite), R.drawable.illumination_administration_cold_light, 0, bulb_mode_scene_cold_white,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_NightLight), R.drawable.illumination_administration_night_light, 0, bulb_mode_scene_night,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_TV), R.drawable.illumination_administration_time, 0, bulb_mode_scene_tv_time,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_Focus), R.drawable.illumination_administration_absorbed, 0, bulb_mode_scene_absorbed,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_Relax), R.drawable.illumination_administration_relax, 0, bulb_mode_scene_relax,"-1"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Mode_Comfort), R.drawable.illumination_administration_comfortable, 0, bulb_mode_scene_comfortable,"-1"))
        // B类
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Romance), R.drawable.illumination_administration_romantic, 0, bulb_mode_rhythm_romantic,"2"))
        // Only the first rhythm entry, romantic, carries "2" and the rest carry "-2", just as the
        // scene group starts with "1" on warm white and continues with "-1".
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_DeepSea), R.drawable.illumination_administration_deep_sea, 0, bulb_mode_rhythm_deep_diving,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Fall), R.drawable.illumination_administration_frame, 0, bulb_mode_rhythm_autumn,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Colorful), R.drawable.illumination_administration_soft_light, 0, bulb_mode_rhythm_gentle,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Forest), R.drawable.illumination_administration_forest, 0, bulb_mode_rhythm_forest,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Sunrise), R.drawable.illumination_administration_awaken, 0, bulb_mode_rhythm_awaken,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Jungle), R.drawable.illumination_administration_jungle, 0, bulb_mode_rhythm_jungle,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Fire), R.drawable.illumination_administration_fiery, 0, bulb_mode_rhythm_fireplace,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Club), R.drawable.illumination_administration_clud, 0, bulb_mode_rhythm_club,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Mojito), R.drawable.illumination_administration_lime, 0, bulb_mode_rhythm_monjito,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Summer), R.drawable.illumination_administration_summer, 0, bulb_mode_rhythm_summer,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Sunset), R.drawable.illumination_administration_sunset, 0, bulb_mode_rhythm_sunset,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Party), R.drawable.illumination_administration_party, 0, bulb_mode_rhythm_party,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_SleepMode), R.drawable.illumination_administration_sleep, 0, bulb_mode_rhythm_asleep,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Spring), R.drawable.illumination_administration_spring, 0, bulb_mode_rhythm_spring,"-2"))
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Ocean), R.drawable.illumination_administration_ocean, 0, bulb_mode_rhythm_ocean,"-2"))
        // Candela, breath, dynamic white, streampunk, christmas, halloween, plant growth,
        // sunlight, color restoration and both RGB ids have constants but no entry, so both
        // lookups treat them as unknown.
        modelist.add(ModeBean(context.getString(R.string.SH_Led_Rhythm_Alarm), R.drawable.illumination_administration_alarm, 0, bulb_mode_rhythm_alarming,"-2"))
        return modelist
    }
}
