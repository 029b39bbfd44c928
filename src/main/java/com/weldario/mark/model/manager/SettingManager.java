/*
 * Keeps one user's settings in memory as a SettingInfo and mirrors each change to that user's
 * settings table through DBManager's setting DAO. The single instance loads the current user's
 * settings when it is created. init reloads only when the user id changes or nothing is loaded
 * yet. Getters read the cached object. Setters reject empty or zero input, update the cache and
 * then write the value as a string under the same key that init parses back.
 */
package com.weldario.mark.model.manager;

import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.DbSettingInfo;
import com.weldario.mark.model.entity.SettingInfo;
import com.weldario.mark.model.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SettingManager {
	private static SettingManager instance = null;
	private SettingInfo settingInfo = null;
	/**
	 * Chooses whose settings rows are read and written; only init assigns it.
	 */
	private UserInfo _userInfo = null;
	
	public static SettingManager getInstance() {
		if ( instance == null )
		{
			instance = new SettingManager();
		}
		return instance;
	}
	
	private SettingManager() {
		// If UserManager gives no user, init returns false and settingInfo stays null until init
		// is called again with a user.
		init(UserManager.getInstance().getUserInfo());
	}
	
	public Boolean init(UserInfo userInfo) {
		if (userInfo == null) {
			return false;
		}

		// Reload happens for a first user, for a different user id, or when the same user has no
		// settings loaded yet; the same user with settings already cached keeps the cache.
		Boolean loadFlag = false;
		if (_userInfo == null) {
			_userInfo = userInfo;
			loadFlag = true;
		}
		else if ( !_userInfo.userid.equals(userInfo.userid) ) {
			_userInfo = userInfo;
			loadFlag = true;
		}
		else if ( settingInfo == null) {
			loadFlag = true;
		}
		
		if (loadFlag) {
			// A fresh object means that keys missing from the table keep SettingInfo's defaults,
			// and no values carry over from a previous user.
			settingInfo = new SettingInfo();
			ArrayList<DbSettingInfo> dbSettingInfoList = DBManager.getSettingDAO(CommUtils.getContext(), userInfo.userid).findAllSetting();
			for ( DbSettingInfo dbSettingInfo : dbSettingInfoList ) {
				// Keys not listed are ignored. Long.parseLong and Integer.parseInt throw
				// NumberFormatException on a stored value that is not a number.
				switch (dbSettingInfo.key) {
					case "pullNetWorkType":
						settingInfo.pullNetWorkType = dbSettingInfo.value;
						break;
					case "lastPullTime":
						settingInfo.lastPullTime = Long.parseLong(dbSettingInfo.value);
						break;
					case "gestureOpen":
						settingInfo.gestureOpen = Boolean.parseBoolean(dbSettingInfo.value);
						break;
					case "currentVersion":
						settingInfo.currentVersion = dbSettingInfo.value;
						break;
					case "fontColor":
						settingInfo.fontColor = dbSettingInfo.value;
						break;
					case "fontFamily":
						settingInfo.fontFamily = dbSettingInfo.value;
						break;
					case "fontSize":
						settingInfo.fontSize = Integer.parseInt(dbSettingInfo.value);
						break;
					case "templateName":
						settingInfo.templateName = dbSettingInfo.value;
						break;
					case "waterMarkStatus":
						settingInfo.waterMarkStatus = dbSettingInfo.value;
						break;
					case "waterMarkText":
						settingInfo.waterMarkText = dbSettingInfo.value;
						break;
					case "waterMarkStyle":
						settingInfo.waterMarkStyle = dbSettingInfo.value;
						break;
				}
			}
		}

		return true;
	}

	public SettingInfo getAllSetting() {
		return settingInfo;
	}
	
	public Object getSetting(String settingKey) {
		Object o = "";
		try {
			// Looks the key up as a field name, so getSetting("fontSize") returns the boxed int.
			// getDeclaredField sees only fields declared in SettingInfo itself, and any unknown
			// name yields "".
			Field field = settingInfo.getClass().getDeclaredField(settingKey);
			field.setAccessible(true);
			o = field.get(settingInfo);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// unknown or inaccessible key: fall back to an empty value
			o = "";
		}
		return o;
	}
	
	public String getWaterMarkStatus() {
		return settingInfo.waterMarkStatus;
	}

	public String getWaterMarkText() {
		// An empty watermark text falls back to the user's nickname.
		return settingInfo.waterMarkText.equals("") ? _userInfo.nickname : settingInfo.waterMarkText;
	}

	public String getWaterMarkStyle() {
		return settingInfo.waterMarkStyle;
	}

	public Boolean setPullNetWorkType(String value) {
		if ( value == null || value.isEmpty() ) {
			return false;
		}

		// The cache is updated before the write, so it keeps the new value even when updateSetting
		// reports failure; the return value reflects only the database write.
		settingInfo.pullNetWorkType = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("pullNetWorkType", value);
	}
	
	public Boolean setLastPullTime(long value) {
		// Zero is treated as "no value" and is neither cached nor stored.
		if ( value == 0 ) {
			return false;
		}

		settingInfo.lastPullTime = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("lastPullTime", Long.valueOf(value).toString());
	}
	
	public Boolean setGestureOpen(Boolean value) {
		if ( value == null ) {
			return false;
		}

		settingInfo.gestureOpen = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("gestureOpen", Boolean.valueOf(value).toString());
	}
	
	public Boolean setCurrentVersion(String value) {
		if ( value == null || value.isEmpty() ) {
			return false;
		}

		settingInfo.currentVersion = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("currentVersion", value);
	}

	public void setEditorDefaultSetting(SettingInfo setting) {
		// Only supplied values are applied, so a fontSize of 0 or an empty string leaves that
		// setting unchanged.
		if (setting.fontSize != 0) {
			setFontSize(setting.fontSize);
		}
		if (setting.fontFamily != null && !setting.fontFamily.isEmpty() ) {
			setFontFamily(setting.fontFamily);
		}
		if (setting.fontColor != null && !setting.fontColor.isEmpty()) {
			setFontColor(setting.fontColor);
		}
		if (setting.templateName != null && !setting.templateName.isEmpty()) {
			setTemplateName(setting.templateName);
		}
	}

	public Boolean setFontFamily(String value) {
		if ( value == null || value.isEmpty()  ) {
			return false;
		}

		settingInfo.fontFamily = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("fontFamily", value);
	}
	
	public Boolean setFontSize(int value) {
		if ( value == 0 ) {
			return false;
		}

		settingInfo.fontSize = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("fontSize", value + "");
	}
	
	public Boolean setFontColor(String value ) {
		if ( value == null || value.isEmpty() ) {
			return false;
		}

		settingInfo.fontColor = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("fontColor", value);
	}
	
	public Boolean setTemplateName(String value) {
		if ( value == null || value.isEmpty() ) {
			return false;
		}

		settingInfo.templateName = value;

		return DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("templateName", value);
	}
  
    public void setWaterMarkSetting(SettingInfo info) {
      if ( info == null) {
        return;
      }
      // Each watermark field is written only when it differs from the cached value. The results of
      // updateSetting are discarded, so the caller cannot learn whether a write failed.
      if (!info.waterMarkText.equals(settingInfo.waterMarkText)) {
        settingInfo.waterMarkText = info.waterMarkText;
        DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("waterMarkText", info.waterMarkText);
      }
      if (!info.waterMarkStyle.equals(settingInfo.waterMarkStyle)) {
        settingInfo.waterMarkStyle = info.waterMarkStyle;
        DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("waterMarkStyle", info.waterMarkStyle);
      }
      if (!info.waterMarkStatus.equals(settingInfo.waterMarkStatus)) {
        settingInfo.waterMarkStatus = info.waterMarkStatus;
        DBManager.getSettingDAO(CommUtils.getContext(), _userInfo.userid).updateSetting("waterMarkStatus", info.waterMarkStatus);
      }
    }
}
