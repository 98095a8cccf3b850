package ui;

/**
 * 带 Toolbar 的页面：布局、初始化视图、初始化数据
 */
public interface ToolbarHost {

    int getLayoutId();

    void initView();

    void initData();
}
