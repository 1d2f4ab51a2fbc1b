/*
 * Ties the configuration's routines, each a map from schedule event to measurement types, to
 * ScheduleManager. arm registers one instruction per trigger and starts the data sources the
 * measurements need; disarm stops both; start runs a routine when its event is raised. The static
 * armed list is both the record of registered instructions and the lock that keeps arm, disarm,
 * isArmed and the check in start consistent. A routine runs its measurement types in order on a
 * single MeasurementExecutor task, and each one blocks that thread for the time it asks for.
 */
package com.raltatia.datacollection.routines;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.measurements.Measurement;
import com.raltatia.datacollection.measurements.MeasurementConfig;
import com.raltatia.datacollection.measurements.MeasurementRegistry.MeasurementType;
import com.raltatia.datacollection.measurements.base.DataSourceProvider;
import com.raltatia.datacollection.measurements.base.TaskDetails;
import com.raltatia.datacollection.measurements.datasources.DataSource;
import com.raltatia.datacollection.reporting.ReportScheduler;
import com.raltatia.datacollection.schedules.MonitorInstruction;
import com.raltatia.datacollection.schedules.PeriodicInstruction;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.schedules.TriggeredInstruction;
import com.raltatia.datacollection.threading.MeasurementExecutor;
import com.raltatia.datacollection.threading.MeasurementRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the routines of the configuration: arm() starts watching each routine's trigger, and a
 * raised event runs the routine's measurements on the measurement pool, storing their rows.
 */
public class RoutineService {
    /**
     * The id that every periodic instruction built by arm() receives.
     */
    static final String PERIODIC_ID = "routine_periodic";
    private static final List<MonitorInstruction> armed = new ArrayList<>();

    /**
     * An event raised while no routine is armed runs nothing. Each PERIODIC run also sends the
     * reports that are due, off the main thread.
     */
    public static void start(ScheduleEvent event) {
        // The lock is released before anything runs, so a disarm after this check still lets this
        // event's measurements run.
        synchronized (armed) {
            if (armed.isEmpty()) {
                return;
            }
        }
        // Reports are sent on a separate pool task from the measurements.
        if (event == ScheduleEvent.PERIODIC) {
            MeasurementExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ReportScheduler.sendIfDue();
                }
            });
        }
        // Looked up in the current configuration when the event is raised. An event without a
        // routine gives null and runs nothing.
        final List<MeasurementType> types = ConfigManager.getInstance().configurationSet.getRoutines().get(event);
        if (types == null) {
            return;
        }
        // One pool thread runs the routine's measurements one after another.
        MeasurementExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (MeasurementType type : types) {
                    RoutineService.run(type);
                }
            }
        });
    }

    /**
     * Runs the measurement with its rows stored, and reads its result once the time it asks for
     * has passed, which completes the run.
     */
    static void run(MeasurementType type) {
        Measurement measurement = type.createMeasurement();
        MeasurementConfig config = MeasurementConfig.create();
        // storeResults tells the runnable to keep the rows. The name is the enum constant's name,
        // for example CORE_X_SPEED.
        config.measurement = measurement;
        config.name = type.name();
        config.storeResults = true;
        // Runs inline on this pool thread rather than being submitted, so the next type waits for
        // it.
        new MeasurementRunnable(config).run();
        try {
            // For example, a speed test with a 10,000 ms duration asks for 20,000 ms, so the
            // thread sleeps that long before the next type.
            Thread.sleep(measurement.getTimeRequired());
        } catch (InterruptedException e) {
            // The throw clears the interrupt status, so the remaining types in the loop in start
            // still run.
            return;
        }
        // Only TaskDetails measurements have a result to read. For MeasurementBase, getResult
        // stops the test and finishes it.
        if (measurement instanceof TaskDetails) {
            ((TaskDetails) measurement).getResult();
        }
    }

    /**
     * Builds an instruction for each routine's trigger, starts them, and starts the data sources
     * that the routines' measurements read.
     */
    public static void arm() {
        ConfigurationSet configurationSet = ConfigManager.getInstance().configurationSet;
        synchronized (armed) {
            // Arming twice would register duplicate instructions, so a second call does nothing
            // while any are armed.
            if (!armed.isEmpty()) {
                return;
            }
            for (Map.Entry<ScheduleEvent, List<MeasurementType>> routine : configurationSet.getRoutines().entrySet()) {
                // Each routine key becomes one trigger; the loop below registers whatever triggers
                // the built instruction holds.
                TriggeredInstruction triggered = TriggeredInstruction.builder().addTrigger(routine.getKey()).build();
                for (ScheduleEvent trigger : triggered.triggers) {
                    MonitorInstruction instruction;
                    if (trigger == ScheduleEvent.PERIODIC) {
                        PeriodicInstruction periodic = new PeriodicInstruction();
                        periodic.id = PERIODIC_ID;
                        // The first delay and the repeat interval are both the configured periodic
                        // interval, so the first run comes one interval after arming.
                        periodic.delay = configurationSet.getPeriodicInterval();
                        periodic.interval = configurationSet.getPeriodicInterval();
                        instruction = periodic;
                    } else {
                        instruction = new MonitorInstruction();
                        instruction.monitor = trigger;
                    }
                    ScheduleManager.start(instruction);
                    armed.add(instruction);
                }
                // The sources come from new measurement instances created only to ask for them.
                for (DataSource source : dataSources(routine.getValue())) {
                    source.start();
                }
            }
        }
    }

    public static void disarm() {
        synchronized (armed) {
            for (MonitorInstruction instruction : armed) {
                try {
                    ScheduleManager.stop(instruction);
                } catch (IllegalArgumentException e) {
                    // Its receiver was registered with a context that is gone.
                }
            }
            // Cleared even if some stops failed, so isArmed becomes false and arm can register
            // again.
            armed.clear();
            // The sources are looked up again from the current configuration rather than
            // remembered from arm, so the configuration as it stands now decides which sources
            // stop.
            for (List<MeasurementType> types : ConfigManager.getInstance().configurationSet.getRoutines().values()) {
                for (DataSource source : dataSources(types)) {
                    try {
                        source.stop();
                    } catch (IllegalArgumentException e) {
                        // As above.
                    }
                }
            }
        }
    }

    public static boolean isArmed() {
        synchronized (armed) {
            return !armed.isEmpty();
        }
    }

    /**
     * Creates one measurement per type only to ask the DataSourceProvider ones for their sources.
     * Other types add nothing, and an empty type list gives an empty result.
     */
    private static List<DataSource> dataSources(List<MeasurementType> types) {
        List<DataSource> sources = new ArrayList<>();
        for (MeasurementType type : types) {
            Measurement measurement = type.createMeasurement();
            if (measurement instanceof DataSourceProvider) {
                sources.addAll(((DataSourceProvider) measurement).getDataSources());
            }
        }
        return sources;
    }
}
