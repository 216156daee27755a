/*
 * Collects meta and profile key-value maps plus a queue of AnalyticsData items, and turns them
 * into an AnalyticsRequestBean that is handed to the ReadyToSendToNetworkCallback. A bean is made
 * when the pending data reaches the chunk size, when user data is added, when one is requested
 * explicitly, or when an existing meta or profile key gets a different value. In that last case,
 * pending data is flushed under the old values before the new ones are stored. The callback must
 * be set before any of these paths run, because onBeanReady calls it without a check.
 */
package ru.melrano.mobile.clickstream.models.data;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melrano.mobile.clickstream.models.data.callbacks.ReadyToSendToNetworkCallback;
import ru.melrano.mobile.clickstream.utils.AnalyticsTimeFormatUtils;
import ru.melrano.mobile.clickstream.utils.CollectionUtils;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Хранилище данных и бинов для аналитики,
 * после создания бина, сразу делает его неизменяемым
 * и оповещает об этом.
 */
public class SberbankAnalyticsEntity {

	private static final String TIME_STAMP = "timeStamp";
	/**
	 * Number of pending items at which addData flushes; with 3, the third addData call emits a
	 * bean, and with 0 or less every call does.
	 */
	private final int mChunkSize;

	private final Map<String, String> mMetaParams;
	private final Map<String, String> mProfileParams;

	private final List<AnalyticsData> mDataList;
	private final Deque<AnalyticsRequestBean> mRequestBeanList;
	private ReadyToSendToNetworkCallback mReadyToSendToNetworkCallback;

	public SberbankAnalyticsEntity(int chunkSize) {
		mChunkSize = chunkSize;
		mMetaParams = new HashMap<>();
		mProfileParams = new HashMap<>();
		mDataList = new ArrayList<>();
		mRequestBeanList = new ArrayDeque<>();
	}

	public void setOnReadyToSendCallback(ReadyToSendToNetworkCallback callback) {
		mReadyToSendToNetworkCallback = Preconditions.checkNotNull(callback);
	}

	/**
	 * Добавляет набор мета параметров
	 *
	 * @return возвращает все метаданные.
	 */
	public Map<String, String> addMetaParams(Map<String, String> params) {
		addNewMapParams(mMetaParams, params);
		return mMetaParams;
	}

	/**
	 * Добавляет параметр по паре ключ-значение
	 *
	 * @return возвращает все метаданные.
	 */
	public Map<String, String> addMetaParam(String key, String value) {
		addNewMapParam(mMetaParams, key, value);
		return mMetaParams;
	}

	/**
	 * Добавляет набор профилей
	 *
	 * @return возвращает все профили.
	 */
	public Map<String, String> addProfileMap(Map<String, String> params) {
		addNewMapParams(mProfileParams, params);
		return mProfileParams;
	}

	/**
	 * Добавляет параметр по паре ключ-значение
	 *
	 * @return возвращает все профили.
	 */
	public Map<String, String> addProfileParam(String key, String value) {
		addNewMapParam(mProfileParams, key, value);
		return mProfileParams;
	}

	/**
	 * Добавляет пайлоад
	 */
	public synchronized void addData(AnalyticsData data) {
		mDataList.add(data);
		if (mChunkSize <= mDataList.size()) {
			onBeanReady();
		}
	}

	/**
	 * Добавляет пайлоад и сразу формирует бин
	 */
	public synchronized void addUsersData(AnalyticsData data) {
		mDataList.add(data);
		onBeanReady();
	}

	/**
	 * Просит протолкнуть бины на обработку.
	 */
	public synchronized void requestRequestBean() {
		onBeanReady();
	}

	/**
	 * Restamps the bean's meta with the current time and sends it through readyToSendStoredBean,
	 * bypassing the deque and the pending data; the bean's meta map must accept put.
	 */
	public void putStoredBean(AnalyticsRequestBean bean) {
		bean.getMeta().put(TIME_STAMP, AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()));
		mReadyToSendToNetworkCallback.readyToSendStoredBean(bean);
	}

	public List<Long> getChunkIds() {
		// Synthetic ids of the items still pending, that is, those added since the last flush.
		return CollectionUtils.transform(mDataList, AnalyticsData::getSyntheticId);
	}

	private void tryToCreateNewBean() {
		// Flushes only when meta, profile and data are all present, so a value change on an empty
		// store sends nothing.
		if (mMetaParams.isEmpty() || mProfileParams.isEmpty() || mDataList.isEmpty()) {
			return;
		}
		onBeanReady();
	}

	private synchronized void onBeanReady() {
		if (CollectionUtils.isEmpty(mDataList)) {
			// With no pending data the callback receives null, so requestRequestBean on an empty
			// store yields null rather than an empty bean.
			mReadyToSendToNetworkCallback.readyToSend(null);
		} else {
			mRequestBeanList.add(new AnalyticsRequestBean(newMeta(), newProfile(), fillData()));
			// Each bean is polled right after it is added, so the deque is empty again when this
			// returns.
			mReadyToSendToNetworkCallback.readyToSend(mRequestBeanList.poll());
			// Clearing happens after the callback returns, so getChunkIds still lists the sent
			// items while the callback runs.
			cleanData();
		}
	}

	private void cleanData() {
		mDataList.clear();
	}

	private Map<String, String> newMeta() {
		// The timestamp is written into the live meta map, so it stays in mMetaParams and is
		// overwritten on each flush.
		mMetaParams.put(TIME_STAMP, AnalyticsTimeFormatUtils.formatDate(Calendar.getInstance().getTime()));
		// Copies are taken so later put calls on the shared maps do not alter a bean already sent.
		return Collections.unmodifiableMap(new HashMap<>(mMetaParams));
	}

	private Map<String, String> newProfile() {
		return Collections.unmodifiableMap(new HashMap<>(mProfileParams));
	}

	private List<AnalyticsData> fillData() {
		return CollectionUtils.wrapListSafe(mDataList);
	}

	private void addNewMapParam(Map<String, String> map, String key, String value) {
		// A new key or an identical value is just stored; with meta {a=1} and pending data,
		// addMetaParam(a, 2) first sends that data with a=1, then stores a=2.
		if (map.containsKey(key) && !value.equals(map.get(key))) {
			tryToCreateNewBean();
		}
		map.put(key, value);
	}

	private void addNewMapParams(Map<String, String> map, Map<String, String> params) {
		boolean isNeedToCreate = false;
		for (Map.Entry<String, String> paramEntry : params.entrySet()) {
			String key = paramEntry.getKey();
			if (map.containsKey(key) && !paramEntry.getValue().equals(map.get(key))) {
				isNeedToCreate = true;
				// One differing key is enough, since a single flush covers the whole batch.
				break;
			}
		}
		if (isNeedToCreate) {
			tryToCreateNewBean();
		}
		// Stored only after the flush, so the flushed bean carries the previous values.
		map.putAll(params);
	}
}
