/*
 * Builds fixed resource directories and web asset paths from GlobalFileAccessor's resource,
 * internal-file and SD roots, then uses them to repair or clean up files that a loader asked for
 * but could not find. A single lazily created instance holds a MagicManager and three
 * TemplateManagers, each bound to one of those directories. checkLoadFileList hands each missing
 * path to every manager whose directory occurs in it, while checkLoadJsFileList deletes a whole
 * theme folder when one of its files is gone. Other methods clear cached wav/jpg files, copy a
 * start image and list background covers.
 */
package com.weldario.mark.model.manager;

import android.content.Context;

import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.common.file.GlobalFileAccessor;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.FriendInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceManager {
  /**
   * These static paths read the accessor's roots once, when the class is initialised, so the roots
   * must already be set by then; later changes to the accessor are not seen here.
   */
  public static String THEME_ZIP_PATH = GlobalFileAccessor.getInstance().resourcePath + File.separator + "theme";
  public static String TEMPLATE_ZIP_PATH = GlobalFileAccessor.getInstance().resourcePath + File.separator + "template";
  public static String FONT_PATH = GlobalFileAccessor.getInstance().resourcePath + File.separator + "font";

  public static String IMAGE_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "img";
  public static String SCRIPT_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "script";
  public static String MAGIC_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "magic";
  public static String THEME_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "theme";
  public static String TEMPLATE_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "template";
  public static String REMIND_TEMPLATE_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "remind";
  public static String EXPORT_TEMPLATE_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "export_template";
  public static String CARDSTORY_TEMPLATE_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "story_template";
  public static String COLLECTION_TEMPLATE_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "collection_template";
  public static String NOTEBOOK_COVER_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "notebook";
  public static String FILES_ABSOLUTE_PATH = GlobalFileAccessor.getInstance().internalFileDir;
  public static String INDEX_BACKGROUND_PATH = GlobalFileAccessor.getInstance().internalFileDir + File.separator + "background";
  /**
   * No separator is inserted, so the folder name is appended directly to sdPath as stored.
   */
  public static String YINJINOTE_PATH = GlobalFileAccessor.getInstance().sdPath + "YinJiNote";
  public static FriendInfo _friendInfo = new FriendInfo();
  private static ResourceManager instance = null;
  /**
   * Shared by all calls to checkLoadFileList; it is never reset, so it caps how many calls may do
   * any checking.
   */
  private static int counter = 0;
  public static String WEB_DELETE_PATH = IMAGE_PATH + File.separator + "btn_delete.png";
  public static String WEB_CUT_PATH = IMAGE_PATH + File.separator + "btn_cut.png";
  public static String WEB_PLAY_AUDIO_PATH = IMAGE_PATH + File.separator + "play_audio.png";
  public static String WEB_VOICE_PLAYENTER_PATH = IMAGE_PATH + File.separator + "voice_playenter.png";
  public static String WEB_VOICE_PLAYING_PATH = IMAGE_PATH + File.separator + "voice_playing.png";
  public static String WEB_CSS_PATH = SCRIPT_PATH + File.separator + "tool_edit_img.css";
  public static String WEB_THEME_CSS_PATH = SCRIPT_PATH + File.separator + "tool_theme.css";
  public static final String[] NOTEBOOK_COVER_LIST = {
          "cover_acquiesce.jpg",
          "cover_feeling.jpg",
          "cover_working.jpg",
          "cover_learn.jpg",
          "cover_diary.jpg",
          "cover_excerpt.jpg",
          "cover_family.jpg",
          "cover_beauty_imagination.png",
          "cover_blue_forest.png",
          "cover_fantasy_fishbowl.png",
          "cover_flower_field.png",
          "cover_lovely_bird.png",
          "cover_music_door.png",
          "cover_rectangle.png",
          "cover_sushi_tower.png",
          "cover_watercolor.png",
          "cover_default.png"
  };

  /**
   * Each manager is tied to one directory; checkLoadFileList chooses among them by matching that
   * directory inside a missing file's path.
   */
  private MagicManager magicManager = new MagicManager(MAGIC_PATH);
  private TemplateManager templateManager = new TemplateManager(TEMPLATE_PATH);
  private TemplateManager remindManager = new TemplateManager(REMIND_TEMPLATE_PATH);
  private TemplateManager cardstoryManager = new TemplateManager(CARDSTORY_TEMPLATE_PATH);

  /**
   * Creates the instance on first call and returns the same object thereafter.
   */
  public static ResourceManager getInstance() {
    if (instance == null) {
      instance = new ResourceManager();
    }
    return instance;
  }

  private ResourceManager() {
  }

  /**
   * An absent "firstrun" preference counts as true, so only a stored false reports a later start.
   */
  public Boolean firstStart() {
    if (!CommUtils.getPreferenceBoolean("firstrun", true)) {
      return false;
    } else {
      return true;
    }
  }

  public Boolean clearResourceFile() {
    // Removes every file GetFiles returns for the wav extension, then for jpg, in fileDir; the
    // result is true whatever was deleted.
    List<String> flist = FileUtils.GetFiles(GlobalFileAccessor.getInstance().fileDir + File.separator, "wav", false);
    for (String filename : flist) {
      File file = new File(filename);
      FileUtils.deleteFile(file);
    }

    flist = FileUtils.GetFiles(GlobalFileAccessor.getInstance().fileDir + File.separator, "jpg", false);
    for (String filename : flist) {
      File file = new File(filename);
      FileUtils.deleteFile(file);
    }

    return true;
  }

  public Boolean saveStartImg(FileInfo fileInfo) {
    File imgpath = new File(IMAGE_PATH);

    // mkdir creates one level only, so the parent of IMAGE_PATH must already exist.
    if (!imgpath.exists()) {
      imgpath.mkdir();
    }

    // When the source file is absent nothing is copied, yet true is still returned.
    File inImg = new File(fileInfo.filepath, fileInfo.filename);
    if (inImg.exists()) {
      File pathImg = new File(IMAGE_PATH, fileInfo.filename);
      FileUtils.fileChannelCopy(inImg, pathImg);
    }

    return true;
  }

  public Boolean checkLoadFileList(ArrayList<String> filelist) {
    Context context = CommUtils.getContext();

    // Post-increment: calls 1 to 11 compare 0 to 10 against 10 and continue; from call 12 on, 11 >
    // 10 makes every call return false. The count rises even when filelist is null.
    if (counter++ > 10) {
      return false;
    }

    if (filelist == null) {
      return false;
    }

    for (String filename : filelist) {
      // The trimmed name is used both for the existence test and for the FileInfo, so a file that
      // exists after trimming is skipped.
      String trimFileName = FileInfo.trim(filename);
      File file = new File(trimFileName);
      if (file.exists()) {
        continue;
      }

      FileInfo fileInfo = new FileInfo(trimFileName);

      // Missing files under MAGIC_PATH or IMAGE_PATH go to magicManager.
      if (fileInfo.filepath.contains(MAGIC_PATH) || fileInfo.filepath.contains(IMAGE_PATH)) {
        magicManager.checkFile(context,fileInfo);
      }

      // These checks are separate ifs, not else-if, so a path reaches each manager whose directory
      // string it contains.
      if (fileInfo.filepath.contains(TEMPLATE_PATH)) {
        templateManager.checkFile(context,fileInfo);
      }

      if (fileInfo.filepath.contains(REMIND_TEMPLATE_PATH)) {
        remindManager.checkRemindFile(context,fileInfo);
      }

      if (fileInfo.filepath.contains(CARDSTORY_TEMPLATE_PATH)) {
        cardstoryManager.checkCardStoryFile(context,fileInfo);
      }

      if (fileInfo.filepath.contains(COLLECTION_TEMPLATE_PATH)) {
        // Collection templates have no manager of their own and are checked through
        // templateManager.
        templateManager.checkCollectionFile(context,fileInfo);
      }
    }

    return true;
  }

  /**
   * 获取背景封面列表
   * @return 背景封面文件列表，目录无法列出时为 null
   */
  public static ArrayList<File> getBackgroundCoverList(){
    // Three outcomes: an empty list when the folder is missing, not a directory or unreadable;
    // null when listFiles returns null; otherwise the matching files.
    ArrayList<File> coverList = new ArrayList<>();
    UserManager.getInstance().getUserInfo();
    // 查询用户封面
    File folerPath = new File(INDEX_BACKGROUND_PATH);
    if(folerPath.exists()){
      if(folerPath.isDirectory() && folerPath.canRead()){
        File[] covers = folerPath.listFiles();
        if(covers == null) {
          coverList = null;
        }else {
          for (File file : folerPath.listFiles()) {
            // Any .jpg or .png file is kept, and so is any file whose name starts with "index_",
            // whatever its extension.
            if (file.getName().startsWith("index_") || file.getName().endsWith(".jpg") || file.getName().endsWith(".png"))
              coverList.add(file);
          }
        }
      }
    }
    return coverList;
  }

  public void checkLoadJsFileList(ArrayList<String> filelist) {
    if (filelist == null) {
      return;
    }

    for (String filename : filelist) {
      String trimFileName = FileInfo.trim(filename);
      File file = new File(trimFileName);
      if (file.exists()) {
        continue;
      }

      FileInfo fileInfo = new FileInfo(trimFileName);

      if (fileInfo.filepath.contains(THEME_PATH)) {
        // Example: filepath THEME_PATH + "/blue/css" becomes "/blue/css", which splits into "",
        // "blue", "css", so index 1 gives the theme "blue".
        String theme = fileInfo.filepath.replace(THEME_PATH,"").split("/")[1];
        // a file of this theme is missing, so remove the whole theme directory
        File dir = new File(THEME_PATH + File.separator +theme);
        if (dir.exists()) {
          deleteDir(dir);
        }
      }
    }
  }

  /**
   * Depth-first: children are deleted before their directory, because File.delete does not remove
   * a directory that still holds entries.
   */
  private void deleteDir(File oldPath) {
    if (oldPath.isDirectory()) {
      File[] files = oldPath.listFiles();
      for (File file : files) {
        this.deleteDir(file);
      }
      oldPath.delete();
    } else {
      oldPath.delete();
    }
  }
}
