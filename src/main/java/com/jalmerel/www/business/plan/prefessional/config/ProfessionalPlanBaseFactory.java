/*
 * Expands a subclass's weekly code table into one ProfessionalPlanOfDayEntity per day, or wraps
 * days restored from storage, and answers plan-wide queries over that single list. Creation walks
 * the weeks and codes in order. Each day gets a consecutive date, a 1-based day number and a past
 * or upcoming status, and fillDay adds its name, segment distances and texts, type and points.
 * Totals, weekly distances and the month view re-read the targetDataList JSON through sumOf, so
 * generated and restored lists give the same answers. Date checks compare yyyy-MM-dd strings,
 * whose text order matches calendar order.
 */
package com.jalmerel.www.business.plan.prefessional.config;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.shoespedometer.utils.JSONUtils;
import com.jalmerel.www.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 专业训练计划的基类。计划按周排列,每周从周一到周日共7天,每天一行 ProfessionalPlanOfDayEntity,
 * 第 week 周(从0开始)的第 day 天(从0开始)在 getEntityList() 中的下标是 day + 7 * week。
 * 子类只给出名称、等级、计划id和每周的训练安排(getWeeks)。
 * <p>
 * 每周的安排是7个以空格分开的代码,周一在前:
 * R 休息, X 交叉训练, Wn 走跑结合n公里, En 轻松跑n公里, Tn 节奏跑n公里,
 * In 间歇跑n组400米, Ln 长距离慢跑n公里, Mn 测试跑n公里。
 */
public abstract class ProfessionalPlanBaseFactory implements Serializable {

    /** 每天的完成状态(statusOfMission): 已完成 */
    public static final int STATUS_DONE = 1;
    /** 已过去,未完成 */
    public static final int STATUS_PAST = 2;
    /** 还没到 */
    public static final int STATUS_NOT_START = 3;
    /** 不在计划内的日子(只出现在 getMonthList 里) */
    public static final int STATUS_NOT_IN_PLAN = 4;

    /** 每天的类型(statusOfType): 跑步 */
    public static final int TYPE_RUN = 1;
    /** 休息 */
    public static final int TYPE_REST = 2;
    /** 交叉训练 */
    public static final int TYPE_CROSS = 3;

    /**
     * Kept in day order: in a generated plan, index i holds day i + 1. getWeekList and isPlanOver
     * rely on that order.
     */
    private List<ProfessionalPlanOfDayEntity> entityList = new ArrayList<>();

    /**
     * 新建计划
     *
     * @param isNextWeek true 从下周一开始, false 从本周一开始
     */
    public ProfessionalPlanBaseFactory(boolean isNextWeek) {
        Calendar calendar = Calendar.getInstance();
        // The start is the date DateUtils.getfirst returns for now. With isNextWeek it moves 7
        // days later.
        calendar.setTime(DateUtils.getfirst(new Date()));
        if (isNextWeek) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        createEntityList(calendar);
    }

    /**
     * 由数据库里保存的每天的数据重建计划
     */
    public ProfessionalPlanBaseFactory(List<ProfessionalPlanOfDayEntity> list) {
        // Copies the caller's list so that sorting leaves the caller's order alone. Sorting by day
        // makes the indexes line up as in a generated plan. The subtraction in compare cannot
        // overflow for day numbers of this size.
        entityList = new ArrayList<>(list);
        Collections.sort(entityList, new Comparator<ProfessionalPlanOfDayEntity>() {
            @Override
            public int compare(ProfessionalPlanOfDayEntity o1, ProfessionalPlanOfDayEntity o2) {
                return o1.getDay() - o2.getDay();
            }
        });
    }

    /** 每周的安排,一周一项 */
    protected abstract String[] getWeeks();

    /** 计划名称,如 5公里 */
    public abstract String getName();

    /** 等级名称,如 初级 */
    public abstract String getLevel();

    /** 等级代码,如 5A */
    public abstract String getLevelStatus();

    /** 计划id,如 1000 */
    public abstract int getPlanId();

    /** 计划的文字描述 */
    public abstract String getPlanDescText();

    /**
     * yyyy-MM-dd text sorts in date order, which the compareTo checks in createEntityList and
     * isPlanOver depend on.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 从 calendar(周一)开始,为每一天生成一行
     */
    private void createEntityList(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = today();
        // getWeeks runs inside the base constructor, before any subclass instance field is set. It
        // works because each subclass returns a static array.
        String[] weeks = getWeeks();
        int day = 0;
        for (String week : weeks) {
            // Each row must hold exactly seven codes separated by single spaces. A double space
            // yields an empty code, which charAt(0) in fillDay rejects. Any other count shifts all
            // later weeks off their Monday start.
            for (String code : week.split(" ")) {
                day++;
                ProfessionalPlanOfDayEntity entity = new ProfessionalPlanOfDayEntity();
                entity.setId((long) day);
                entity.setDay(day);
                String date = format.format(calendar.getTime());
                entity.setDate(date);
                entity.setYear(calendar.get(Calendar.YEAR));
                entity.setMonth(calendar.get(Calendar.MONTH) + 1);
                entity.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
                entity.setLevelStatus(getLevelStatus());
                // Only dates strictly before today are STATUS_PAST; today itself starts as
                // STATUS_NOT_START. If the plan starts earlier in the current week, the days
                // before today are already past.
                entity.setStatusOfMission(date.compareTo(today) < 0 ? STATUS_PAST : STATUS_NOT_START);
                entity.setStatusOfGetFailure(0);
                fillDay(entity, code);
                entityList.add(entity);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /**
     * 按代码填写一天的名称、类型、金币和分段目标(每段的公里数和提示)
     */
    private void fillDay(ProfessionalPlanOfDayEntity entity, String code) {
        char kind = code.charAt(0);
        // Single-letter codes such as R and X give n = 0; M42.2 gives n = 42.2.
        float n = code.length() > 1 ? Float.parseFloat(code.substring(1)) : 0;
        JSONArray dis = new JSONArray();
        JSONArray content = new JSONArray();
        String name;
        try {
            switch (kind) {
                case 'W':
                    name = "走跑结合" + km(n) + "公里";
                    // Makes n * 2 half-kilometre segments that alternate walking and jogging,
                    // walking first: W3 gives six 0.5 km segments.
                    for (int i = 0; i < (int) (n * 2); i++) {
                        addSegment(dis, content, 0.5, i % 2 == 0 ? "快走500米" : "慢跑500米");
                    }
                    break;
                case 'E':
                    // A warm-up kilometre plus the rest of the distance: E5 becomes segments of 1
                    // and 4 km.
                    name = "轻松跑" + km(n) + "公里";
                    addSegment(dis, content, 1, "热身慢跑1公里");
                    addSegment(dis, content, n - 1, "轻松跑" + km(n - 1) + "公里");
                    break;
                case 'T':
                    name = "节奏跑" + km(n) + "公里";
                    // T6 becomes 1, 4 and 1 km, so the segments still add up to n.
                    addSegment(dis, content, 1, "热身慢跑1公里");
                    addSegment(dis, content, n - 2, "节奏跑" + km(n - 2) + "公里,保持稍快的配速");
                    addSegment(dis, content, 1, "放松慢跑1公里");
                    break;
                case 'I':
                    name = "间歇跑" + (int) n + "×400米";
                    // I6 becomes 1 km, then six pairs of 0.4 km fast and 0.4 km easy, then 1 km:
                    // 6.8 km in all. The total differs from n because n counts repeats, not
                    // kilometres.
                    addSegment(dis, content, 1, "热身慢跑1公里");
                    for (int i = 0; i < (int) n; i++) {
                        addSegment(dis, content, 0.4, "快跑400米");
                        addSegment(dis, content, 0.4, "慢跑400米恢复");
                    }
                    addSegment(dis, content, 1, "放松慢跑1公里");
                    break;
                case 'L':
                    name = "长距离慢跑" + km(n) + "公里";
                    addSegment(dis, content, 1, "热身慢跑1公里");
                    addSegment(dis, content, n - 1, "长距离慢跑" + km(n - 1) + "公里,配速放慢");
                    break;
                case 'M':
                    name = "测试跑" + km(n) + "公里";
                    addSegment(dis, content, n, "全力完成" + km(n) + "公里");
                    break;
                case 'X':
                    name = "交叉训练";
                    // Adds only a content entry and no distance, so the day totals 0 km.
                    content.put(new JSONObject().put("content", "骑车、游泳或力量训练30分钟"));
                    break;
                // Any other letter, R included, leaves both arrays empty.
                default:
                    name = "休息";
                    break;
            }
        } catch (JSONException e) {
            // put declares the checked JSONException; rethrowing it as IllegalStateException means
            // fillDay and the constructors need no throws clause.
            throw new IllegalStateException(e);
        }
        entity.setName(name);
        entity.setTargetDataList(dis.toString());
        entity.setTargetContentList(content.toString());
        // X is tested first because its distance array is also empty, and it would otherwise be
        // typed as rest.
        if (kind == 'X') {
            entity.setStatusOfType(TYPE_CROSS);
            entity.setPoints(0);
        } else if (dis.length() == 0) {
            entity.setStatusOfType(TYPE_REST);
            entity.setPoints(0);
        } else {
            // E5 sums to 5 km and earns 10 points; I6 sums to 6.8 km and earns 5 + 7 = 12.
            entity.setStatusOfType(TYPE_RUN);
            // 每次跑步5金币,每公里再加1金币
            entity.setPoints(5 + Math.round(sumOf(dis.toString())));
        }
    }

    /**
     * Adds one entry to each array, so index i of targetDataList and targetContentList describe
     * the same segment. Rounding to tenths turns 42.2f widened to double, which is slightly above
     * 42.2, back into 42.2.
     */
    private static void addSegment(JSONArray dis, JSONArray content, double km, String text) throws JSONException {
        // 保留一位小数,避免 0.4000000059604645 这样的浮点尾数
        dis.put(new JSONObject().put("dis", Math.round(km * 10) / 10.0));
        content.put(new JSONObject().put("content", text));
    }

    /** 整数公里不带小数: 5, 21.1 */
    private static String km(float n) {
        // 5.0f prints as 5 and 21.1f as 21.1; any other fraction is rounded to one decimal.
        return n == (int) n ? String.valueOf((int) n) : String.format("%.1f", n);
    }

    /** 一天各段目标的公里数之和 */
    private static float sumOf(String targetDataList) {
        float sum = 0;
        try {
            JSONArray array = new JSONArray(targetDataList);
            for (int i = 0; i < array.length(); i++) {
                sum += array.getJSONObject(i).getDouble("dis");
            }
        } catch (JSONException e) {
            return 0;
        }
        return sum;
    }

    public List<ProfessionalPlanOfDayEntity> getEntityList() {
        // Returns the live list, not a copy, so changes made by the caller alter the plan.
        return entityList;
    }

    public void setEntityList(List<ProfessionalPlanOfDayEntity> entityList) {
        this.entityList = entityList;
    }

    /** 总周数 */
    public int getWeekCount() {
        // Counts the rows of the subclass table, not the stored days, so a plan restored from a
        // shorter list still reports the full number of weeks.
        return getWeeks().length;
    }

    /** 总跑步次数 */
    public int getSumSportsCount() {
        int count = 0;
        for (ProfessionalPlanOfDayEntity entity : entityList) {
            if (entity.getStatusOfType() == TYPE_RUN) {
                count++;
            }
        }
        return count;
    }

    /** 已完成的跑步次数 */
    public int getFinishedCount() {
        int count = 0;
        for (ProfessionalPlanOfDayEntity entity : entityList) {
            // A day counts only when it is both a run and marked STATUS_DONE; rest days marked
            // done are ignored.
            if (entity.getStatusOfType() == TYPE_RUN && entity.getStatusOfMission() == STATUS_DONE) {
                count++;
            }
        }
        return count;
    }

    /** 总里程(公里) */
    public float getSumDis() {
        float sum = 0;
        for (ProfessionalPlanOfDayEntity entity : entityList) {
            sum += sumOf(entity.getTargetDataList());
        }
        return sum;
    }

    /** 可获得的金币总数 */
    public int getSumPoints() {
        int sum = 0;
        for (ProfessionalPlanOfDayEntity entity : entityList) {
            sum += entity.getPoints();
        }
        return sum;
    }

    /** 每周的总跑量(公里),一周一项 */
    public List<Integer> getEachWeekTargetDis() {
        List<Integer> list = new ArrayList<>();
        // Weeks are 1-based to match getWeekList. Each week's float total is rounded once: the
        // first week of the 全程马拉松 初级 plan, 5 + 5 + 10 km, gives 20.
        for (int week = 1; week <= getWeekCount(); week++) {
            float sum = 0;
            for (ProfessionalPlanOfDayEntity entity : getWeekList(week)) {
                sum += sumOf(entity.getTargetDataList());
            }
            list.add(Math.round(sum));
        }
        return list;
    }

    /**
     * 某一周的7天
     *
     * @param week 第几周,从1开始
     */
    public List<ProfessionalPlanOfDayEntity> getWeekList(int week) {
        // Both bounds are clamped to the list size, so a week past the end yields an empty list
        // and a short final week yields fewer than 7 days. A week below 1 gives a negative start,
        // which subList rejects. The copy still holds the plan's own entity objects.
        int from = Math.min((week - 1) * 7, entityList.size());
        int to = Math.min(week * 7, entityList.size());
        return new ArrayList<>(entityList.subList(from, to));
    }

    /**
     * 某个月的每一天,下标是日期减1;不在计划内的日子状态为 STATUS_NOT_IN_PLAN
     *
     * @param month 月份,从1开始
     */
    public List<ProfessionalPlanOfDayEntity> getMonthList(int month) {
        // The year comes from the first day found in that month, so in a plan that crosses New
        // Year, January gets the following year. If no day falls in the month, the current year is
        // used.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (ProfessionalPlanOfDayEntity entity : entityList) {
            if (entity.getMonth() == month) {
                year = entity.getYear();
                break;
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<ProfessionalPlanOfDayEntity> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            calendar.set(Calendar.DAY_OF_MONTH, d);
            String date = format.format(calendar.getTime());
            ProfessionalPlanOfDayEntity day = findByDate(date);
            // Days outside the plan get a placeholder with day 0 and rest type, so the list has
            // one entry per calendar day, e.g. 29 for February in a leap year.
            if (day == null) {
                day = new ProfessionalPlanOfDayEntity();
                day.setDay(0);
                day.setDate(date);
                day.setYear(year);
                day.setMonth(month);
                day.setDayOfMonth(d);
                day.setStatusOfMission(STATUS_NOT_IN_PLAN);
                day.setStatusOfType(TYPE_REST);
            }
            list.add(day);
        }
        return list;
    }

    private ProfessionalPlanOfDayEntity findByDate(String date) {
        for (ProfessionalPlanOfDayEntity entity : entityList) {
            if (date.equals(entity.getDate())) {
                return entity;
            }
        }
        return null;
    }

    /** 今天的那一天,今天不在计划内时为 null */
    public ProfessionalPlanOfDayEntity getTodayPlan() {
        return findByDate(today());
    }

    /** 最后一天已经过去 */
    public boolean isPlanOver() {
        // An empty list counts as over. Otherwise today is compared with the last entry's date,
        // which assumes the list is sorted. On the last day itself the plan is not yet over.
        return entityList.isEmpty()
                || today().compareTo(entityList.get(entityList.size() - 1).getDate()) > 0;
    }

    /** 今天的训练名称 */
    public String getTodayPlanName() {
        ProfessionalPlanOfDayEntity entity = getTodayPlan();
        // Both before the plan starts and after it ends, this returns 计划未开始.
        return entity == null ? "计划未开始" : entity.getName();
    }

    /**
     * 上传给云端的计划
     *
     * @param startDate 开始日期 yyyy-MM-dd HH:mm:ss
     * @param dayArr    每天的状态(ProJsonUtil.getDayArr)
     * @param dayType   每天的类型(ProJsonUtil.getDayType)
     */
    public String getProJson(String startDate, int[] dayArr, int[] dayType) {
        return JSONUtils.toJSON(new ProJson(String.valueOf(getPlanId()), startDate, dayArr, dayType));
    }
}
