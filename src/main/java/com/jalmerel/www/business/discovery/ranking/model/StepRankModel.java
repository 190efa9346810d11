/*
 * Keeps day, week and month step rankings, plus the user's own summary for each, in memory lists
 * backed by a local database. init loads all three periods from the database on a worker thread,
 * then posts to mUIHandler so getDataFromDbSuccess fires. In parallel it fires three network
 * requests. Each successful response replaces that period's database rows, reloads the in-memory
 * data from the database and reports through IStepRankModel. Database type keys are the public
 * type constants minus one: 0 day, 1 week, 2 month.
 */
package com.jalmerel.www.business.discovery.ranking.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalmerel.db.base.bean.RankListOfDWMEntity;
import com.jalmerel.db.base.bean.RankListOfMySelfEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.RankListOfDWMEntityManager;
import com.jalmerel.db.base.model.RankListOfMySelfEntityManager;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.net.RankNetManager;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepRankModel {
	
	/** 日 **/
	public static final int DAY_TYPE = 1;
	/** 周 **/
	public static final int WEEK_TYPE = 2;
	/** 月 **/
	public static final int MONTH_TYPE = 3;
	
	/**
	 * Number of entries asked of the server for the day ranking, sent as a string. LoadMoreData
	 * raises it in steps of REQUEST_SIZE_ADD, and nothing lowers it.
	 */
	private int REQUEST_SIZE_DAY = 50;
	private int REQUEST_SIZE_WEEK = 50;
	private int REQUEST_SIZE_MONTH = 50;
	
	private final int REQUEST_SIZE_ADD = 50;
	
	private IStepRankModel mIUIControl;
	private Context mContext;
	/** 日列表的详情 **/
	private List<RankListOfDWMEntity> rankDayList;
	/** 周列表的详情 **/
	private List<RankListOfDWMEntity> rankWeekList;
	/** 月列表的详情 **/
	private List<RankListOfDWMEntity> rankMonthList;
	
	/** 个人日排名的概要详情 **/
	private RankListOfMySelfEntity rankOfMeDay;
	/** 个人周排名的概要详情 **/
	private RankListOfMySelfEntity rankOfMeWeek;
	/** 个人月排名的概要详情 **/
	private RankListOfMySelfEntity rankOfMeMonth;
	
	/**
	 * Cached lazily by getCurrentUserId.
	 */
	private String userId;
	
	/**
	 * Starts with empty lists and zeroed personal summaries, and nothing is loaded until init is
	 * called.
	 */
	public StepRankModel(Context context,IStepRankModel ui) {
		rankDayList = new ArrayList<RankListOfDWMEntity>();
		rankWeekList = new ArrayList<RankListOfDWMEntity>();
		rankMonthList = new ArrayList<RankListOfDWMEntity>();
		
		// rank 0 and 0 steps until a list is loaded, so the header shows "0"
		rankOfMeDay = new RankListOfMySelfEntity(null, 0, null, 0, 0, DAY_TYPE - 1);
		rankOfMeWeek = new RankListOfMySelfEntity(null, 0, null, 0, 0, WEEK_TYPE - 1);
		rankOfMeMonth = new RankListOfMySelfEntity(null, 0, null, 0, 0, MONTH_TYPE - 1);
		
		userId = null;
		
		mContext = context;
		mIUIControl = ui;
	}
	
	/**
	 * The database load and the network requests start together, so the network callbacks may
	 * arrive before or after getDataFromDbSuccess. Either way a network success reloads from the
	 * database afterward.
	 */
	public void init(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDayListFromDb();
				initWeekListFromDb();
				initMonthListFromDb();
				// Sent only after all three loads finish, so the UI gets one callback with every
				// list filled. The what value is ignored by the handler.
				mUIHandler.sendEmptyMessage(0);
			}
		}).start();
		requestStepRankByDay();
		requestStepRankByWeek();
		requestStepRankByMonth();
	}
	
	/**
	 * Mirrors a like made in the list of the given type onto the other two lists. For each entry
	 * with the same userId, it adds one to likeNum, sets likeStatus to 1 and persists the entry.
	 * The originating list is not touched here. Example: a day-list like for a user whose week
	 * entry has 4 likes makes that week entry 5. entity.getUserId() must not be null, because
	 * equals is called on it.
	 */
	public void notifyOtherListEntity(RankListOfDWMEntity entity,int type) {
		
		switch (type) {
		case DAY_TYPE:
			for (RankListOfDWMEntity weekEntity : rankWeekList) {
				if (entity.getUserId().equals(weekEntity.getUserId())) {
					weekEntity.setLikeNum(weekEntity.getLikeNum()+1);
					weekEntity.setLikeStatus(1);
					RankListOfDWMEntityManager.insertOrReplace(weekEntity);
				}
			}
			for (RankListOfDWMEntity monthEntity : rankMonthList) {
				if (entity.getUserId().equals(monthEntity.getUserId())) {
					monthEntity.setLikeNum(monthEntity.getLikeNum()+1);
					monthEntity.setLikeStatus(1);
					RankListOfDWMEntityManager.insertOrReplace(monthEntity);
				}
			}
			break;
		case WEEK_TYPE:
			for (RankListOfDWMEntity dayEntity : rankDayList) {
				if (entity.getUserId().equals(dayEntity.getUserId())) {
					dayEntity.setLikeNum(dayEntity.getLikeNum()+1);
					dayEntity.setLikeStatus(1);
					RankListOfDWMEntityManager.insertOrReplace(dayEntity);
				}
			}
			for (RankListOfDWMEntity monthEntity : rankMonthList) {
				if (entity.getUserId().equals(monthEntity.getUserId())) {
					monthEntity.setLikeNum(monthEntity.getLikeNum()+1);
					monthEntity.setLikeStatus(1);
					RankListOfDWMEntityManager.insertOrReplace(monthEntity);
				}
			}
			break;
		case MONTH_TYPE:
			for (RankListOfDWMEntity dayEntity : rankDayList) {
				if (entity.getUserId().equals(dayEntity.getUserId())) {
					dayEntity.setLikeNum(dayEntity.getLikeNum()+1);
					dayEntity.setLikeStatus(1);
					RankListOfDWMEntityManager.insertOrReplace(dayEntity);
				}
			}
			for (RankListOfDWMEntity weekEntity : rankWeekList) {
				if (entity.getUserId().equals(weekEntity.getUserId())) {
					weekEntity.setLikeNum(weekEntity.getLikeNum()+1);
					weekEntity.setLikeStatus(1);
					RankListOfDWMEntityManager.insertOrReplace(weekEntity);
				}
			}
			break;

		default:
			break;
		}
		// Fires with the originating type even when no entry matched or the type is unknown.
		mIUIControl.getNotifyFromDbSuccess(type);
	}
	
	/**
	 * The request size grows only when the list has filled the current size. Example: 50 day
	 * entries with size 50 make the size 100 and ask for 100. With 37 entries the size stays 50
	 * and the same request is simply re-sent. The response replaces the whole list rather than
	 * appending.
	 */
	public void LoadMoreData(int mType) {
		int mDaySize = 0;
		int mWeekSize = 0;
		int mMonthSize = 0;
		switch (mType) {
		case DAY_TYPE:
			mDaySize = rankDayList.size();
			if (mDaySize >= REQUEST_SIZE_DAY) {
				REQUEST_SIZE_DAY += REQUEST_SIZE_ADD;
			}
			requestStepRankByDay();
			break;
		case WEEK_TYPE:
			mWeekSize = rankWeekList.size();
			if (mWeekSize >= REQUEST_SIZE_WEEK) {
				REQUEST_SIZE_WEEK += REQUEST_SIZE_ADD;
			}
			requestStepRankByWeek();
			break;
		case MONTH_TYPE:
			mMonthSize = rankMonthList.size();
			if (mMonthSize >= REQUEST_SIZE_MONTH) {
				REQUEST_SIZE_MONTH += REQUEST_SIZE_ADD;
			}
			requestStepRankByMonth();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * constructed this model, and the callback runs there.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mIUIControl.getDataFromDbSuccess();
		}
	};      
            
    /** 初始化日列表数据  **/
    private void initDayListFromDb() {
    	// Only the first stored personal row is used. With none stored, the current summary is
    	// kept.
    	List<RankListOfMySelfEntity> entityList = RankListOfMySelfEntityManager.findAllByType(0);
    	if (MyTextUtils.isEmpty(entityList) == false && entityList.get(0) != null) {
    		rankOfMeDay = entityList.get(0);
		}
    	List<RankListOfDWMEntity> rankArrayDay_ = RankListOfDWMEntityManager.findAllByType(0);
    	// An empty table leaves the list unchanged. clear and addAll keep the same list instance,
    	// so lists already handed out by getRankDayList see the reload.
    	if (MyTextUtils.isEmpty(rankArrayDay_)==false) {
    		rankDayList.clear();
    		rankDayList.addAll(rankArrayDay_);
    	}
	}
    /** 初始化周列表数据  **/
    private void initWeekListFromDb() {
    	// Key 1 selects week rows, with the same rules as the day load.
    	List<RankListOfMySelfEntity> entityList = RankListOfMySelfEntityManager.findAllByType(1);
    	if (MyTextUtils.isEmpty(entityList) == false && entityList.get(0) != null) {
    		rankOfMeWeek = entityList.get(0);
		}
    	List<RankListOfDWMEntity> rankArrayWeek_ = RankListOfDWMEntityManager.findAllByType(1);
    	if (MyTextUtils.isEmpty(rankArrayWeek_)==false) {
    		rankWeekList.clear();
    		rankWeekList.addAll(rankArrayWeek_);
    	}
	}
    /** 初始化月列表数据  **/
    private void initMonthListFromDb() {
     	// Key 2 selects month rows, with the same rules as the day load.
     	List<RankListOfMySelfEntity> entityList = RankListOfMySelfEntityManager.findAllByType(2);
     	if (MyTextUtils.isEmpty(entityList) == false && entityList.get(0) != null) {
     		rankOfMeMonth = entityList.get(0);
 		}
		List<RankListOfDWMEntity> rankArrayMonth_ = RankListOfDWMEntityManager.findAllByType(2);
		if (MyTextUtils.isEmpty(rankArrayMonth_)==false) {
			rankMonthList.clear();
			rankMonthList.addAll(rankArrayMonth_);
		}
	}
	
	/**
	 * Looks up the stored user only while the cached id is null or empty. Once a non-empty id is
	 * found, later calls return it without a database read.
	 */
	public String getCurrentUserId() {
		if (TextUtils.isEmpty(userId)) {
			UserInfoEntity entity = UserInfoEntityManager.find();
			userId = entity.getId();
		}
    	return userId;
    }
	/** 获取今日排名 **/
    public void requestStepRankByDay() {
    	// The response callback parses the data, rewrites the day rows in the database and reports
    	// success or failure with DAY_TYPE.
    	RankNetManager.requestTodayStepNumRank(String.valueOf(REQUEST_SIZE_DAY), new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				// Only code 200 with non-null data is parsed. Any other response counts as a
				// failure.
				if (re.getCode() == 200 && re.getData()!=null) {
					try {
						// Expects the keys rank, imageUrl, sex, stepNum and rankList. A missing
						// key throws, and the catch reports failure.
						JSONObject jsonObjDay = new JSONObject(re.getData().toString());
						// This local shadows the field. The field changes only when
						// initDayListFromDb reloads it from the database.
						RankListOfMySelfEntity rankOfMeDay = new RankListOfMySelfEntity();
						rankOfMeDay.setRank(jsonObjDay.getInt("rank"));
						rankOfMeDay.setImageUrl(jsonObjDay.getString("imageUrl"));
						rankOfMeDay.setSex(jsonObjDay.getInt("sex"));
						rankOfMeDay.setStepNum(jsonObjDay.getInt("stepNum"));
						rankOfMeDay.setType(DAY_TYPE-1);
						// rankList is read as a string and then parsed. Each element is mapped by
						// fastjson and tagged with day key 0.
						JSONArray jsonArray = new JSONArray(jsonObjDay.getString("rankList")); 
						int size = jsonArray.length();
						JSONObject jsonObj = null;
						RankListOfDWMEntity temp = null;
						List<RankListOfDWMEntity> rankArrayDay = new ArrayList<RankListOfDWMEntity>();
						for(int i=0;i<size;i++) {
							jsonObj = jsonArray.getJSONObject(i);
							temp = JSON.parseObject(jsonObj.toString(), RankListOfDWMEntity.class);
							temp.setType(DAY_TYPE-1);
							rankArrayDay.add(temp);
						}
						// Deleting before inserting makes the response replace the period's rows
						// outright instead of merging with older ones.
						RankListOfDWMEntityManager.deleteAllByType(DAY_TYPE-1);
						RankListOfDWMEntityManager.insertOrReplace(rankArrayDay);
						RankListOfMySelfEntityManager.deleteAllByType(DAY_TYPE-1);
						RankListOfMySelfEntityManager.insertOrReplace(rankOfMeDay);
						// Reloads from the database so memory matches what was stored. DAY_TYPE
						// (1) is then passed as the position argument.
						initDayListFromDb();
						mIUIControl.getNotifyFromNetSuccess(DAY_TYPE);
					} catch (Exception e) {
						// Parse errors and database errors both end up here.
						mIUIControl.getNotifyFromNetFailed(DAY_TYPE);
					}
				} else {
					mIUIControl.getNotifyFromNetFailed(DAY_TYPE);
				}
			}

			@Override
			public void onError() {
				mIUIControl.getNotifyFromNetFailed(DAY_TYPE);
			}
		});
    }
       /** 获取周排名 **/
    public void requestStepRankByWeek() {
    	// Same flow as the day request, using week key 1 and reporting WEEK_TYPE.
    	RankNetManager.requestWeekStepNumRank(String.valueOf(REQUEST_SIZE_WEEK), new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200 && re.getData()!=null) {
					try {
						JSONObject jsonObjWeek = new JSONObject(re.getData().toString());
						RankListOfMySelfEntity rankOfMeWeek = new RankListOfMySelfEntity();
						rankOfMeWeek.setRank(jsonObjWeek.getInt("rank"));
						rankOfMeWeek.setImageUrl(jsonObjWeek.getString("imageUrl"));
						rankOfMeWeek.setSex(jsonObjWeek.getInt("sex"));
						rankOfMeWeek.setStepNum(jsonObjWeek.getInt("stepNum"));
						rankOfMeWeek.setType(WEEK_TYPE-1);
						JSONArray jsonArray = new JSONArray(jsonObjWeek.getString("rankList"));
						int size = jsonArray.length();
						JSONObject jsonObj = null;
						RankListOfDWMEntity temp = null;
						List<RankListOfDWMEntity> rankArrayWeek = new ArrayList<RankListOfDWMEntity>();
						for(int i=0;i<size;i++) {
							jsonObj = jsonArray.getJSONObject(i);
							temp = JSON.parseObject(jsonObj.toString(), RankListOfDWMEntity.class);
							temp.setType(WEEK_TYPE-1);
							rankArrayWeek.add(temp);
						}
						RankListOfDWMEntityManager.deleteAllByType(WEEK_TYPE-1);
						RankListOfDWMEntityManager.insertOrReplace(rankArrayWeek);
						RankListOfMySelfEntityManager.deleteAllByType(WEEK_TYPE-1);
						RankListOfMySelfEntityManager.insertOrReplace(rankOfMeWeek);
						initWeekListFromDb();
						mIUIControl.getNotifyFromNetSuccess(WEEK_TYPE);
					} catch (Exception e) {
						// Only the week request logs the exception before reporting failure.
						Lg.e("", e);
						mIUIControl.getNotifyFromNetFailed(WEEK_TYPE);
					}
				} else {
					mIUIControl.getNotifyFromNetFailed(WEEK_TYPE);
				}
			}

			@Override
			public void onError() {
				mIUIControl.getNotifyFromNetFailed(WEEK_TYPE);
			}
		});
    }
    /** 获取月排名 **/
    public void requestStepRankByMonth() {
    	// Same flow as the day request, using month key 2 and reporting MONTH_TYPE.
    	RankNetManager.requestMonthStepNumRank(String.valueOf(REQUEST_SIZE_MONTH), new CommOkhttpCallBack<Object>() {

			@Override
			public void onSuccess(ResultEntity<Object> re, int reqCode) {
				if (re.getCode() == 200 && re.getData()!=null) {
					try {
						JSONObject jsonObjMonth = new JSONObject(re.getData().toString());
						RankListOfMySelfEntity rankOfMeMonth = new RankListOfMySelfEntity();
						rankOfMeMonth.setRank(jsonObjMonth.getInt("rank"));
						rankOfMeMonth.setImageUrl(jsonObjMonth.getString("imageUrl"));
						rankOfMeMonth.setSex(jsonObjMonth.getInt("sex"));
						rankOfMeMonth.setStepNum(jsonObjMonth.getInt("stepNum"));
						rankOfMeMonth.setType(MONTH_TYPE-1);
						JSONArray jsonArray = new JSONArray(jsonObjMonth.getString("rankList"));
						int size = jsonArray.length();
						JSONObject jsonObj = null;
						RankListOfDWMEntity temp = null;
						List<RankListOfDWMEntity> rankArrayMonth = new ArrayList<RankListOfDWMEntity>();
						for(int i=0;i<size;i++) {
							jsonObj = jsonArray.getJSONObject(i);
							temp = JSON.parseObject(jsonObj.toString(), RankListOfDWMEntity.class);
							temp.setType(MONTH_TYPE-1);
							rankArrayMonth.add(temp);
						}
						RankListOfDWMEntityManager.deleteAllByType(MONTH_TYPE-1);
						RankListOfDWMEntityManager.insertOrReplace(rankArrayMonth);
						RankListOfMySelfEntityManager.deleteAllByType(MONTH_TYPE-1);
						RankListOfMySelfEntityManager.insertOrReplace(rankOfMeMonth);
						initMonthListFromDb();
						mIUIControl.getNotifyFromNetSuccess(MONTH_TYPE);
					} catch (Exception e) {
						mIUIControl.getNotifyFromNetFailed(MONTH_TYPE);
					}
				} else {
					mIUIControl.getNotifyFromNetFailed(MONTH_TYPE);
				}
			}

			@Override
			public void onError() {
				mIUIControl.getNotifyFromNetFailed(MONTH_TYPE);
			}
		});
    } 
    /**
     * Returns the live list, which later reloads refill in place.
     */
    public List<RankListOfDWMEntity> getRankDayList() {
		return rankDayList;
	}
    public List<RankListOfDWMEntity> getRankWeekList() {
		return rankWeekList;
	}
    public List<RankListOfDWMEntity> getRankMonthList() {
		return rankMonthList;
	}
    /**
     * Returns the current object. Each reload replaces it, so callers must call the getter again
     * after a refresh callback.
     */
    public RankListOfMySelfEntity getRankOfMeDay() {
		return rankOfMeDay;
	}
    public RankListOfMySelfEntity getRankOfMeWeek() {
		return rankOfMeWeek;
	}
    public RankListOfMySelfEntity getRankOfMeMonth() {
		return rankOfMeMonth;
	}

}
