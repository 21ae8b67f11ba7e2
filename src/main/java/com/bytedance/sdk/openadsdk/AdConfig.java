/*
 * Holds the options an app passes to TTAdSdkProvider.init. The nested Builder collects values, and
 * build copies them one by one into a new AdConfig through its setters.
 * TTAdSdkProvider.applyConfig later reads every getter back and forwards the values to SdkContext,
 * ImageLoaderHolder, MultiProcessUtils and the TTAdManager setter chain. The setters of a built
 * config stay public, so it can still be changed after build, but init reads a config only on its
 * first successful call.
 */
package com.bytedance.sdk.openadsdk;

import ext.image.core.api.loader.ImageLoader;

/**
 * Field defaults here match the Builder's. A config built from an untouched Builder has
 * allowShowNotify true, every other flag false, themeStatus 0 and every reference null.
 */
public final class AdConfig {
  private String appId;
  
  private String appName;
  
  private String appDomain;
  
  private String keyword;
  
  /**
   * Holds the caller's array itself, not a copy. It stays null unless set, and applyConfig passes
   * it on as it is, null included.
   */
  private int[] directDownloadNetworkTypes;
  
  /**
   * applyConfig hands only a non-null loader to ImageLoaderHolder; null skips that call entirely.
   */
  private ImageLoader imageLoader;
  
  private UserInfoProvider userInfoProvider;
  
  private AbstractSdkConfig sdkConfig;
  
  private String[] keywords;
  
  /**
   * applyConfig forwards this twice: it stores it in SdkContext.customController and passes it to
   * the manager's setCustomController.
   */
  private CustomController customController;
  
  private boolean debugMode = false;
  
  private int themeStatus = 0;
  
  private boolean allowShowNotify = true;
  
  /**
   * When true, applyConfig enables MultiProcessUtils before fetching the manager, then calls
   * requestPermission on that manager.
   */
  private boolean supportMultiProcess = false;
  
  private boolean useTextureView = false;
  
  private boolean needClearTask = false;
  
  /**
   * applyConfig passes this as the prepare argument of TTAdSdk.getAdManager, so true also runs
   * SdkInitializer.prepare before SdkContext.init.
   */
  private boolean allowLandscape = false;
  
  /**
   * applyConfig copies this into SdkContext.asyncInit before the manager is fetched.
   */
  private boolean asyncInit = false;
  
  public void setAppId(String appId) {
    this.appId = appId;
  }
  
  public void setAppName(String appName) {
    this.appName = appName;
  }
  
  public void setAsyncInit(boolean asyncInit) {
    this.asyncInit = asyncInit;
  }
  
  public void setAppDomain(String appDomain) {
    this.appDomain = appDomain;
  }
  
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
  
  public void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }
  
  public void setAllowLandscape(boolean allowLandscape) {
    this.allowLandscape = allowLandscape;
  }
  
  public void setNeedClearTask(boolean needClearTask) {
    this.needClearTask = needClearTask;
  }
  
  public void setThemeStatus(int themeStatus) {
    this.themeStatus = themeStatus;
  }
  
  public void setUseTextureView(boolean useTextureView) {
    this.useTextureView = useTextureView;
  }
  
  public void setSupportMultiProcess(boolean supportMultiProcess) {
    this.supportMultiProcess = supportMultiProcess;
  }
  
  public void setAllowShowNotify(boolean allowShowNotify) {
    this.allowShowNotify = allowShowNotify;
  }
  
  /**
   * Varargs: a call with no arguments stores an empty array, not null, while an explicit null
   * array stores null.
   */
  public void setDirectDownloadNetworkTypes(int... networkTypes) {
    this.directDownloadNetworkTypes = networkTypes;
  }
  
  public void setImageLoader(ImageLoader imageLoader) {
    this.imageLoader = imageLoader;
  }
  
  public void setUserInfoProvider(UserInfoProvider userInfoProvider) {
    this.userInfoProvider = userInfoProvider;
  }
  
  public void setSdkConfig(AbstractSdkConfig sdkConfig) {
    this.sdkConfig = sdkConfig;
  }
  
  /**
   * Follows the same varargs rule as setDirectDownloadNetworkTypes. The array reference is kept,
   * so later changes by the caller show through.
   */
  public void setKeywords(String... keywords) {
    this.keywords = keywords;
  }
  
  public void setCustomController(CustomController customController) {
    this.customController = customController;
  }
  
  public String getAppId() {
    return this.appId;
  }
  
  public String getAppName() {
    return this.appName;
  }
  
  public String getAppDomain() {
    return this.appDomain;
  }
  
  public String getKeyword() {
    return this.keyword;
  }
  
  public int[] getDirectDownloadNetworkTypes() {
    return this.directDownloadNetworkTypes;
  }
  
  public ImageLoader getImageLoader() {
    return this.imageLoader;
  }
  
  public UserInfoProvider getUserInfoProvider() {
    return this.userInfoProvider;
  }
  
  public AbstractSdkConfig getSdkConfig() {
    return this.sdkConfig;
  }
  
  public String[] getKeywords() {
    return this.keywords;
  }
  
  public CustomController getCustomController() {
    return this.customController;
  }
  
  public int getThemeStatus() {
    return this.themeStatus;
  }
  
  public boolean isSupportMultiProcess() {
    return this.supportMultiProcess;
  }
  
  public boolean isDebugMode() {
    return this.debugMode;
  }
  
  public boolean isUseTextureView() {
    return this.useTextureView;
  }
  
  public boolean isAsyncInit() {
    return this.asyncInit;
  }
  
  public boolean isAllowShowNotify() {
    return this.allowShowNotify;
  }
  
  public boolean isAllowLandscape() {
    return this.allowLandscape;
  }
  
  public boolean isNeedClearTask() {
    return this.needClearTask;
  }
  
  /**
   * Private so that instances come only from Builder.build.
   */
  private AdConfig() {}
  
  /**
   * A builder can be reused: each build returns a new AdConfig, and later builder setter calls
   * leave configs already built untouched, except through shared array references.
   */
  public static class Builder {
    private String appId;
    
    private String appName;
    
    private String appDomain;
    
    private String keyword;
    
    private int[] directDownloadNetworkTypes;
    
    private ImageLoader imageLoader;
    
    private UserInfoProvider userInfoProvider;
    
    private AbstractSdkConfig sdkConfig;
    
    private String[] keywords;
    
    private CustomController customController;
    
    private boolean debugMode = false;
    
    private int themeStatus = 0;
    
    private boolean allowShowNotify = true;
    
    private boolean supportMultiProcess = false;
    
    private boolean useTextureView = false;
    
    private boolean needClearTask = false;
    
    private boolean allowLandscape = false;
    
    private boolean asyncInit = false;
    
    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }
    
    public Builder setAppName(String appName) {
      this.appName = appName;
      return this;
    }
    
    public Builder setAsyncInit(boolean asyncInit) {
      this.asyncInit = asyncInit;
      return this;
    }
    
    public Builder setAppDomain(String appDomain) {
      this.appDomain = appDomain;
      return this;
    }
    
    public Builder setKeyword(String keyword) {
      this.keyword = keyword;
      return this;
    }
    
    public Builder setDebugMode(boolean debugMode) {
      this.debugMode = debugMode;
      return this;
    }
    
    public Builder setAllowLandscape(boolean allowLandscape) {
      this.allowLandscape = allowLandscape;
      return this;
    }
    
    public Builder setNeedClearTask(boolean needClearTask) {
      this.needClearTask = needClearTask;
      return this;
    }
    
    public Builder setThemeStatus(int themeStatus) {
      this.themeStatus = themeStatus;
      return this;
    }
    
    public Builder setUseTextureView(boolean useTextureView) {
      this.useTextureView = useTextureView;
      return this;
    }
    
    public Builder setSupportMultiProcess(boolean supportMultiProcess) {
      this.supportMultiProcess = supportMultiProcess;
      return this;
    }
    
    public Builder setAllowShowNotify(boolean allowShowNotify) {
      this.allowShowNotify = allowShowNotify;
      return this;
    }
    
    /**
     * Keeps the array reference, and build hands this same array to the AdConfig, so builder and
     * config share it.
     */
    public Builder setDirectDownloadNetworkTypes(int... networkTypes) {
      this.directDownloadNetworkTypes = networkTypes;
      return this;
    }
    
    public Builder setImageLoader(ImageLoader imageLoader) {
      this.imageLoader = imageLoader;
      return this;
    }
    
    public Builder setUserInfoProvider(UserInfoProvider userInfoProvider) {
      this.userInfoProvider = userInfoProvider;
      return this;
    }
    
    public Builder setSdkConfig(AbstractSdkConfig sdkConfig) {
      this.sdkConfig = sdkConfig;
      return this;
    }
    
    public Builder setKeywords(String... keywords) {
      this.keywords = keywords;
      return this;
    }
    
    public Builder setCustomController(CustomController customController) {
      this.customController = customController;
      return this;
    }
    
    @Deprecated
    public Builder setLegacyConfig(LegacyConfig legacyConfig) {
      return this;
    }
    
    /**
     * Copies each of the 18 builder fields through the matching AdConfig setter with no checks, so
     * a missing app id reaches init as null. The call order carries no meaning because each setter
     * only assigns one field.
     */
    public AdConfig build() {
      AdConfig adConfig = new AdConfig();
      adConfig.setAppId(this.appId);
      adConfig.setAppName(this.appName);
      adConfig.setAsyncInit(this.asyncInit);
      adConfig.setAppDomain(this.appDomain);
      adConfig.setKeyword(this.keyword);
      adConfig.setThemeStatus(this.themeStatus);
      adConfig.setAllowShowNotify(this.allowShowNotify);
      adConfig.setSupportMultiProcess(this.supportMultiProcess);
      adConfig.setUseTextureView(this.useTextureView);
      adConfig.setDirectDownloadNetworkTypes(this.directDownloadNetworkTypes);
      adConfig.setNeedClearTask(this.needClearTask);
      adConfig.setAllowLandscape(this.allowLandscape);
      adConfig.setImageLoader(this.imageLoader);
      adConfig.setUserInfoProvider(this.userInfoProvider);
      adConfig.setSdkConfig(this.sdkConfig);
      adConfig.setKeywords(this.keywords);
      adConfig.setDebugMode(this.debugMode);
      adConfig.setCustomController(this.customController);
      return adConfig;
    }
  }
}
