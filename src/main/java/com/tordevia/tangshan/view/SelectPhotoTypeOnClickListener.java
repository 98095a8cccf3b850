package com.tordevia.tangshan.view;

/**
 * The two choices of SelectPhotoTypeBottomDialog.
 */
public interface SelectPhotoTypeOnClickListener {
    void takePhoto(SelectPhotoTypeBottomDialog dialog);

    void getPhoto(SelectPhotoTypeBottomDialog dialog);
}
