/*
 * Wraps one static SensorManager, fetched from the first Context passed in and reused afterwards.
 * It checks whether a sensor type exists and adds or removes listeners on a type's default sensor.
 * The proximity and light methods only fix the type argument.
 */
package com.garvabex.eim.framework.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

public class SensorUtils{
	private static List<Integer> allSensorsType;
	private static SensorManager sm;
	private static void init(Context context){
		if(sm==null){
			sm=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		}
	}
	public static boolean contains(Context context,int sensorType){
		// The list of present types is built on the first call and cached, so later calls never
		// query the SensorManager again.
		if(allSensorsType==null){
			init(context);
			List<Sensor> allSensors=sm.getSensorList(Sensor.TYPE_ALL);
			allSensorsType=new ArrayList<Integer>();
			for(Sensor s:allSensors){
				allSensorsType.add(s.getType());
			}
		}
		return allSensorsType.contains(sensorType);
	}
	
	public static void registerListener(Context context,int type,SensorEventListener listener){
		init(context);
		Sensor sensor = sm.getDefaultSensor(type);
		// SENSOR_DELAY_UI sets the rate at which events arrive; unregister with the same listener
		// and type to stop them.
		sm.registerListener(listener, sensor,SensorManager.SENSOR_DELAY_UI);
	}
	
	public static void unregisterListener(Context context,int type,SensorEventListener listener){
		init(context);
		Sensor sensor = sm.getDefaultSensor(type);
		sm.unregisterListener(listener, sensor);
	}
	
	public static void registerProximity(Context context,SensorEventListener listener){
		registerListener(context,Sensor.TYPE_PROXIMITY,listener);
	}
	public static void unregisterProximity(Context context,SensorEventListener listener){
		unregisterListener(context,Sensor.TYPE_PROXIMITY,listener);
	}
	
	public static void registerLight(Context context,SensorEventListener listener){
		registerListener(context,Sensor.TYPE_LIGHT,listener);
	}
	
	/**
	 * @return the SensorManager
	 */
	public static SensorManager getSensorManager(Context context) {
		init(context);
		return sm;
	}
}
