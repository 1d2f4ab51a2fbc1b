/*
 * Supplies the shared CallEventData instance as its result and names the call data source it
 * depends on. perform only fetches the singleton, so getResult returns whatever values that
 * instance holds when it is read, not values fixed at perform time.
 */
package com.raltatia.datacollection.measurements.device;

import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.datasources.DataSource;
import com.raltatia.datacollection.measurements.datasources.DataSourceRegistry;
import com.raltatia.datacollection.measurements.base.DataSourceProvider;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.TaskDetails;

import java.util.HashSet;
import java.util.Set;

public class CallParametersMeasurement extends Measurement implements DataSourceProvider, TaskDetails
{
	private CallEventData parameters;

	@Override
	public final int getTimeRequired()
	{
		return 0;
	}

	@Override
	public final MeasurementType getMeasurementType()
	{
		return MeasurementType.CALL_PARAMETERS;
	}

	@Override
	public final MeasurementResult getResult()
	{
		finishMeasurement();
		// Null until perform has run at least once.
		return this.parameters;
	}

	@Override
	public void perform(MeasurementConfig config)
	{
		this.parameters = CallEventData.getInstance();
	}

    @Override
    public final Set<DataSource> getDataSources()
    {
		// A new set on each call, holding only the call data source.
		Set<DataSource> sources = new HashSet<>();
		sources.add(DataSourceRegistry.getCallDataSource());
		return sources;
    }
}
