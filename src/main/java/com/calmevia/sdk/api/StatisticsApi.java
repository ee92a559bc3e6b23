/*
 * Posts report records for app activation, app collapse, app start, device info and game download,
 * install, start and uninstall. Each method copies the fields of its info object into a
 * RequestParams and leaves out fields that are null. Six of the eight reports also add the channel
 * from the shared sConfig. Most reports are sent through requestDatareport, and the download
 * report goes through requestDownload. Each reply is parsed with ApiResponse.parseResponse into an
 * ActionResult, which is returned when the code is zero; otherwise an ApiException is thrown with
 * the code, message, extra text and any error detail.
 */
package com.calmevia.sdk.api;

import com.calmevia.sdk.ApiException;
import com.calmevia.sdk.RequestParams;
import com.calmevia.sdk.ResponseFormatException;
import com.calmevia.sdk.model.ActionResult;
import com.calmevia.sdk.model.ApiResponse;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsApi extends CalmeViaApi{

    /**
     * Builds the activation report in three steps: the required system version first, then
     * optional device and network identifiers, then the channel.
     */
    @SneakyThrows
    public ActionResult submitAppActivate(AppActivateInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // systemVersion is added without a null check and through the three-argument put. The
        // optional fields below are only added when non-null, so absent values are left out of the
        // request.
        params.put("systemVersion", info.systemVersion, true);
        if (info.resolution != null) {
            params.put("resolution", info.resolution);
        }
        if (info.phoneModel != null) {
            params.put("phoneModel", info.phoneModel);
        }
        if (info.sequence != null) {
            params.put("sequence", info.sequence);
        }
        if (info.cpuModel != null) {
            params.put("cpuModel", info.cpuModel);
        }
        if (info.mcc != null) {
            params.put("mcc", info.mcc);
        }
        if (info.mnc != null) {
            params.put("mnc", info.mnc);
        }
        if (info.imei != null) {
            params.put("imei", info.imei);
        }
        if (info.imsi != null) {
            params.put("imsi", info.imsi);
        }
        if (info.itemNo != null) {
            params.put("itemNo", info.itemNo);
        }
        if (info.phoneIdentifier != null) {
            params.put("phoneIdentifier", info.phoneIdentifier);
        }
        if (info.operator != null) {
            params.put("operator", info.operator);
        }
        if (info.network != null) {
            params.put("network", info.network);
        }
        if (info.apkVersion != null) {
            // apkVersion is unboxed with intValue, and the null check above it keeps that call
            // from throwing.
            params.put("apkVersion", info.apkVersion.intValue());
        }
        // If sConfig or its channel is null, reading .value throws NullPointerException here,
        // before anything is sent.
        params.put("channel", sConfig.channel.value);

        // The POST goes out through the inherited requestDatareport. Under @SneakyThrows, any
        // checked exception that call raises leaves the method undeclared.
        String json = requestDatareport("app.activate.submit", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            // parseResponse fills the ApiResponse from the JSON object. A JSONException means the
            // body was not the expected JSON; it is printed and rethrown as
            // ResponseFormatException.
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        // The cast expects getData to hold the ActionResult class given to ApiResponse above.
        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            // Failure details use getExtra as the third argument, where ResultReportApi and
            // SearchApi pass getSubMessage.
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    /**
     * Builds the collapse report from a CollapseInfo, with packageVersion required and every other
     * field optional.
     */
    @SneakyThrows
    public ActionResult submitAppCollapse(CollapseInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // packageVersion goes through the three-argument put without a null check, while uid and
        // the remaining fields are skipped when null.
        params.put("packageVersion", info.packageVersion, true);
        if (info.uid != null) {
            // uid is unboxed only after the null check, so a missing uid is simply omitted.
            params.put("uid", info.uid.intValue());
        }
        if (info.phoneIdentifier != null) {
            params.put("phoneIdentifier", info.phoneIdentifier);
        }
        if (info.phoneModel != null) {
            params.put("phoneModel", info.phoneModel);
        }
        if (info.javaSign != null) {
            params.put("javaSign", info.javaSign);
        }
        if (info.itemNo != null) {
            params.put("itemNo", info.itemNo);
        }

        // Unlike the activate and start reports, this one adds no channel parameter.
        String json = requestDatareport("platform.collapse.submit", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    /**
     * Builds the app start report, which, unlike the game reports, can include a location.
     */
    @SneakyThrows
    public ActionResult submitAppStart(AppInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // packageName is put without a null check and without the third argument used for the
        // required fields of the other reports.
        params.put("packageName", info.packageName);
        if (info.uid != null) {
            params.put("uid", info.uid.intValue());
        }
        if (info.phoneIdentifier != null) {
            params.put("phoneIdentifier", info.phoneIdentifier);
        }
        if (info.phoneModel != null) {
            params.put("phoneModel", info.phoneModel);
        }
        if (info.itemNo != null) {
            params.put("itemNo", info.itemNo);
        }
        if (info.lng != null) {
            // Longitude and latitude are unboxed to double, so they are sent as numbers, and only
            // when present.
            params.put("lng", info.lng.doubleValue());
        }
        if (info.lat != null) {
            params.put("lat", info.lat.doubleValue());
        }
        // channel is read unguarded here, so a null sConfig or channel throws before the request
        // is made.
        params.put("channel", sConfig.channel.value);

        String json = requestDatareport("app.start.submit", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public ActionResult submitDeviceInfo(DeviceInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // Every field here is optional. A DeviceInfo with all fields null posts an empty parameter
        // set, because no channel is added either.
        if (info.deviceVersion != null) {
            params.put("deviceVersion", info.deviceVersion);
        }
        if (info.hardwareVersion != null) {
            params.put("hardwareVersion", info.hardwareVersion);
        }
        if (info.productId != null) {
            params.put("productId", info.productId);
        }
        if (info.deviceName != null) {
            params.put("deviceName", info.deviceName);
        }
        if (info.manufacturers != null) {
            params.put("manufacturers", info.manufacturers);
        }
        if (info.devicePattern != null) {
            params.put("devicePattern", info.devicePattern);
        }
        if (info.deviceModel != null) {
            params.put("deviceModel", info.deviceModel);
        }
        if (info.deviceType != null) {
            params.put("deviceType", info.deviceType);
        }

        String json = requestDatareport("device.info.submit", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public ActionResult submitGameDown(DowngameInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // gameId and gameVersion are unboxed with intValue without a check, so both must be
        // non-null or NullPointerException is thrown before sending. Only gameId goes through the
        // three-argument put.
        params.put("gameId", info.gameId.intValue(), true);
        params.put("gameVersion", info.gameVersion.intValue());
        if (info.uid != null) {
            params.put("uid", info.uid.intValue());
        }
        if (info.phoneIdentifier != null) {
            params.put("phoneIdentifier", info.phoneIdentifier);
        }
        if (info.phoneModel != null) {
            params.put("phoneModel", info.phoneModel);
        }
        if (info.itemNo != null) {
            params.put("itemNo", info.itemNo);
        }
        if (info.downStatus != null) {
            // downStatus is sent as its value field rather than as the object itself.
            params.put("downStatus", info.downStatus.value);
        }
        if (info.downApn != null) {
            params.put("downApn", info.downApn);
        }
        if (info.failCause != null) {
            params.put("failCause", info.failCause);
        }
        if (info.startTime != null) {
            // startTime, endTime, fileSize, uploadSpeed and uploadTime are each forwarded as given
            // when non-null, with no conversion.
            params.put("startTime", info.startTime);
        }
        if (info.endTime != null) {
            params.put("endTime", info.endTime);
        }
        if (info.fileSize != null) {
            params.put("fileSize", info.fileSize);
        }
        if (info.uploadSpeed != null) {
            params.put("uploadSpeed", info.uploadSpeed);
        }
        if (info.uploadTime  != null) {
            params.put("uploadTime", info.uploadTime);
        }
        if (info.ip != null) {
            params.put("ip", info.ip);
        }
        if (info.lng != null) {
            // lng and lat are passed boxed here rather than through doubleValue as in
            // submitAppStart, so whichever put overload accepts that type is used.
            params.put("lng", info.lng);
        }
        if (info.lat != null) {
            params.put("lat", info.lat);
        }
        if (info.downState != null) {
            params.put("downState", info.downState);
        }
        // Only this report guards the channel lookup, and any exception from it, including a
        // NullPointerException from sConfig, is swallowed.
        try{
            params.put("channel", sConfig.channel.value);
        }catch (Exception e){
            // the report is sent without a channel if it cannot be read
        }

        // This is the only report in the class sent through requestDownload rather than
        // requestDatareport.
        String json = requestDownload("user.downgame.downgamereport", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public ActionResult submitGameInstall(GameInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // The install report sends gameVersion as well as gameId, and both are unboxed without a
        // check. The start and uninstall reports below send gameId alone.
        params.put("gameId", info.gameId.intValue(), true);
        params.put("gameVersion", info.gameVersion.intValue());
        if (info.uid != null) {
            params.put("uid", info.uid.intValue());
        }
        if (info.phoneIdentifier != null) {
            params.put("phoneIdentifier", info.phoneIdentifier);
        }
        if (info.phoneModel != null) {
            params.put("phoneModel", info.phoneModel);
        }
        if (info.itemNo != null) {
            params.put("itemNo", info.itemNo);
        }
        // channel is read without the guard used in submitGameDown, so a failure here aborts the
        // install report.
        params.put("channel", sConfig.channel.value);

        String json = requestDatareport("game.install.submit", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public ActionResult submitGameStart(GameInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // Only gameId is required here. gameVersion is not sent, even though the same GameInfo
        // type carries one for the install report.
        params.put("gameId", info.gameId.intValue(), true);
        if (info.uid != null) {
            params.put("uid", info.uid.intValue());
        }
        if (info.phoneIdentifier != null) {
            params.put("phoneIdentifier", info.phoneIdentifier);
        }
        if (info.phoneModel != null) {
            params.put("phoneModel", info.phoneModel);
        }
        if (info.itemNo != null) {
            params.put("itemNo", info.itemNo);
        }
        params.put("channel", sConfig.channel.value);

        String json = requestDatareport("game.start.submit", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

    @SneakyThrows
    public ActionResult submitGameUninstall(GameInfo info) {
        //Parse Query Parameters
        RequestParams params = new RequestParams();
        // Uses the same parameters as submitGameStart, posted to the uninstall endpoint.
        params.put("gameId", info.gameId.intValue(), true);
        if (info.uid != null) {
            params.put("uid", info.uid.intValue());
        }
        if (info.phoneIdentifier != null) {
            params.put("phoneIdentifier", info.phoneIdentifier);
        }
        if (info.phoneModel != null) {
            params.put("phoneModel", info.phoneModel);
        }
        if (info.itemNo != null) {
            params.put("itemNo", info.itemNo);
        }
        params.put("channel", sConfig.channel.value);

        String json = requestDatareport("game.uninstall.submit", params, "POST");

        ApiResponse apiResponse = new ApiResponse(ActionResult.class);
        try {
            JSONObject response = new JSONObject(json);
            apiResponse.parseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResponseFormatException(e.getMessage());
        }

        // Code zero returns the ActionResult, and any other code, for example 2, becomes an
        // ApiException carrying that code.
        if (apiResponse.getCode() == 0) {
            return (ActionResult)apiResponse.getData();
        } else {
            ApiException exception = new ApiException(apiResponse.getCode(), apiResponse.getMessage(), apiResponse.getExtra());
            if (apiResponse.getError() != null) {
                exception.setDetail(apiResponse.getError().getDetail());
            }
            throw exception;
        }
    }

}
