package com.garvivik.travel.network.util;

import com.garvivik.travel.network.data.AppRetirementBody;
import com.garvivik.travel.network.data.AttachDeviceParameter;
import com.garvivik.travel.network.data.AttachDeviceResponse;
import com.garvivik.travel.network.data.BotshinAppRetirementBodyJsonAdapter;
import com.garvivik.travel.network.data.BotshinAttachDeviceParameterJsonAdapter;
import com.garvivik.travel.network.data.BotshinAttachDeviceResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinDeviceMovementParameterJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetBuildingsResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetBusStopsResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetDeparturesResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetEBikeStationsResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetPublicTransportStopsResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetRestaurantsResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetVehicleSettingsResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinGetVehiclesResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinLineMapResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinPushSettingsParameterJsonAdapter;
import com.garvivik.travel.network.data.BotshinPushTokenParameterJsonAdapter;
import com.garvivik.travel.network.data.BotshinRemoteDirectionsJsonAdapter;
import com.garvivik.travel.network.data.BotshinRemoteNotificationJsonAdapter;
import com.garvivik.travel.network.data.BotshinRemoteRouteJsonAdapter;
import com.garvivik.travel.network.data.BotshinRemoteVehicleTripJsonAdapter;
import com.garvivik.travel.network.data.BotshinUserTicketResponseJsonAdapter;
import com.garvivik.travel.network.data.BotshinVerifyDeviceParameterJsonAdapter;
import com.garvivik.travel.network.data.DeviceMovementParameter;
import com.garvivik.travel.network.data.GetBuildingsResponse;
import com.garvivik.travel.network.data.GetBusStopsResponse;
import com.garvivik.travel.network.data.GetDeparturesResponse;
import com.garvivik.travel.network.data.GetEBikeStationsResponse;
import com.garvivik.travel.network.data.GetPublicTransportStopsResponse;
import com.garvivik.travel.network.data.GetRestaurantsResponse;
import com.garvivik.travel.network.data.GetVehicleSettingsResponse;
import com.garvivik.travel.network.data.GetVehiclesResponse;
import com.garvivik.travel.network.data.LineMapResponse;
import com.garvivik.travel.network.data.PushSettingsParameter;
import com.garvivik.travel.network.data.PushTokenParameter;
import com.garvivik.travel.network.data.RemoteDirections;
import com.garvivik.travel.network.data.RemoteNotification;
import com.garvivik.travel.network.data.RemoteRoute;
import com.garvivik.travel.network.data.RemoteVehicleTrip;
import com.garvivik.travel.network.data.UserTicketResponse;
import com.garvivik.travel.network.data.VerifyDeviceParameter;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Moshi factory that maps exact request and response classes to their Botshin adapters. Returning
 * null tells Moshi to try the next registered factory.
 */
final class BotshinApplicationJsonAdapterFactory extends ApplicationJsonAdapterFactory {
    @Override public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        // A qualifier annotation asks for a different encoding, so qualified requests are declined
        // here rather than handed an unqualified adapter.
        if (!annotations.isEmpty()) {
            return null;
        }
        // Class.equals matches only the exact class. Subclasses and parameterized types such as a
        // List of RemoteRoute fall through to null and are resolved elsewhere, and element lookups
        // can still come back here.
        if (type.equals(VerifyDeviceParameter.class)) {
            return new BotshinVerifyDeviceParameterJsonAdapter();
        }
        // Adapters constructed with moshi look up nested field adapters from it. The others are
        // built without it. Each type matches at most one branch, so the order of these checks
        // does not change the result.
        if (type.equals(GetPublicTransportStopsResponse.class)) {
            return new BotshinGetPublicTransportStopsResponseJsonAdapter(moshi);
        }
        if (type.equals(GetEBikeStationsResponse.class)) {
            return new BotshinGetEBikeStationsResponseJsonAdapter(moshi);
        }
        if (type.equals(GetRestaurantsResponse.class)) {
            return new BotshinGetRestaurantsResponseJsonAdapter(moshi);
        }
        if (type.equals(GetVehiclesResponse.class)) {
            return new BotshinGetVehiclesResponseJsonAdapter(moshi);
        }
        if (type.equals(GetDeparturesResponse.class)) {
            return new BotshinGetDeparturesResponseJsonAdapter(moshi);
        }
        if (type.equals(GetVehicleSettingsResponse.class)) {
            return new BotshinGetVehicleSettingsResponseJsonAdapter();
        }
        if (type.equals(RemoteRoute.class)) {
            return new BotshinRemoteRouteJsonAdapter();
        }
        if (type.equals(GetBuildingsResponse.class)) {
            return new BotshinGetBuildingsResponseJsonAdapter(moshi);
        }
        if (type.equals(LineMapResponse.class)) {
            return new BotshinLineMapResponseJsonAdapter();
        }
        if (type.equals(GetBusStopsResponse.class)) {
            return new BotshinGetBusStopsResponseJsonAdapter(moshi);
        }
        if (type.equals(PushTokenParameter.class)) {
            return new BotshinPushTokenParameterJsonAdapter();
        }
        if (type.equals(AppRetirementBody.class)) {
            return new BotshinAppRetirementBodyJsonAdapter();
        }
        if (type.equals(RemoteVehicleTrip.class)) {
            return new BotshinRemoteVehicleTripJsonAdapter(moshi);
        }
        if (type.equals(AttachDeviceResponse.class)) {
            return new BotshinAttachDeviceResponseJsonAdapter();
        }
        if (type.equals(PushSettingsParameter.class)) {
            return new BotshinPushSettingsParameterJsonAdapter(moshi);
        }
        if (type.equals(UserTicketResponse.class)) {
            return new BotshinUserTicketResponseJsonAdapter(moshi);
        }
        if (type.equals(RemoteNotification.class)) {
            return new BotshinRemoteNotificationJsonAdapter(moshi);
        }
        if (type.equals(RemoteDirections.class)) {
            return new BotshinRemoteDirectionsJsonAdapter(moshi);
        }
        if (type.equals(DeviceMovementParameter.class)) {
            return new BotshinDeviceMovementParameterJsonAdapter(moshi);
        }
        if (type.equals(AttachDeviceParameter.class)) {
            return new BotshinAttachDeviceParameterJsonAdapter();
        }
        // Reached for any type not listed above. Adding a new Botshin adapter needs a branch
        // before this line, or Moshi will pick another factory or fail to find one.
        return null;
    }
}
