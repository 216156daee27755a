package ru.melrano.mobile.clickstream.meta.callbacks;

import java.util.Map;

public interface OnMetaOrProfileChangedCallback{
	/**
	 * Если в одной из карт изменилось значение
	 * То следует создать новый бин для {@link SberbankAnalyticsEntity}.
	 */
	void mapChanged(Map<String, String> changedPair);
}
