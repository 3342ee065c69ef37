// Stand-in for the audiostream metadata library: listener for ICY stream titles and response headers (called on the main thread).
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {

    void onNewStreamTitle(String url, String songInfo);

    void onNewHeaders(String url, List<String> icyHeadersKey, List<String> icyHeadersValue,
                      List<String> responseHeadersKey, List<String> responseHeadersValue,
                      List<String> otherData);
}
