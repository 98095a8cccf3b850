/*
 * Chooses a preview size by device model: a device reporting GT-I9508 always gets a fixed 1280×720
 * size, whatever list is offered. Every other device gets null.
 */
package turing;

import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;

import java.util.List;

import selection.SizeSelector;
import model.PreviewSize;
import params.SelectionParams;

public class PreviewSizeSelector implements SizeSelector<PreviewSize> {

    @Override
    public PreviewSize select(List<PreviewSize> previewSizes, SelectionParams params) {
        if ("GT-I9508".equals(Param.getDeviceModel())) {
            return new PreviewSize(1280, 720);
        }
        return null;
    }
}
