/*
 * Supplies a javascript: URL that, once loaded into a WebView, installs a capture-phase play
 * listener on the document. The listener reports the playing video's address to the bridge object
 * exposed as window.set. It reads the src attribute first and falls back to source children. For
 * frames, it takes the first playing video inside them.
 */
package web;

public class code {
	public static String url(){
		// toAbsoluteUrl keeps URLs containing ://, prefixes the page protocol to ones starting
		// with //, the origin to ones starting with /, and otherwise the page URL up to its last
		// slash. The listener registers with capture because play events do not bubble. A video
		// whose source children all lack src still reports an empty array.
		return "javascript:"
				+ "function toAbsoluteUrl(url)" 
				+ "{"
					+ "    if(url.search(/^\\/\\//) != -1) return window.location.protocol + url;"
					+ "    if(url.search(/:\\/\\//) != -1) return url;"
					+ "    if(url.search(/^\\//)   != -1) return window.location.origin + url;"
					+ "    return window.location.href.match(/(.*\\/)/)[0] + url;"
				+ "}"
				+ "function getSources(mediaTag)"
				+ "{"
					+ "    var sources = mediaTag.getElementsByTagName(\"source\");"
					+ "    var sourceUrls = [];"
					+ "    if(sources.length == 0)"
					+ "    {"
						+ "        return null;"
					+ "    }"
					+ "    for(var i = 0; i < sources.length; ++i)"
					+ "    {"
					   + "        if(sources[i].hasAttribute(\"src\"))"
					   + "        {"
					       + "            sourceUrls.push(toAbsoluteUrl(sources[i].getAttribute(\"src\")));"			
					   + "        }"
					+ "    }"
					+ "    return sourceUrls;"
				+ "}"
				+ "function processMediaTag(mediaTag, srcCallBack, sourcesCallBack)"
				+ "{"
					+ "    if(!mediaTag)"
					+ "    {"
					  + "        return;"
					+ "    }"
					+ "    " 
					+ "    if(mediaTag.hasAttribute(\"src\"))"
					+ "    {"
						+ "        srcCallBack(toAbsoluteUrl(mediaTag.getAttribute(\"src\")));"
						+ "        return;"
					+ "    }"
					+ "    var sourceUrls = getSources(mediaTag);"
					+ "    if(sourceUrls)"
					+ "    {"
						+ "        sourcesCallBack(JSON.stringify(sourceUrls));"
						+ "        return;"
					+ "    }"
				+ "}"
				+ "function getFirstPlayingMediaTag(mediaTags)"
				+ "{"
					+ "    for(var i = 0; i < mediaTags.length; ++i)"
					+ "    {"
					   + "        if(!mediaTags[i].paused && !mediaTags[i].ended)"
					   + "        {"
					       + "            return mediaTags[i];"
					   + "        }"
					+ "    }"
					+ "    "
					+ "    return null;"
				+ "}"
				+ "function onVideoSrcItercept(url) "
				+ "    { window.set.onVideoSrcItercept(url,document.title , document.location.href);     }"

				+ "function onVideoSourcesItercept(url) "
				+ "{ window.set.onVideoSourcesItercept(url,document.title , document.location.href); }"

				+ "function processVideoEvent(event)"
				+ "{"
					+ "    if(event.target.nodeName.toUpperCase() === \"VIDEO\")"
					+ "    {"
						+ "        processMediaTag(event.target, onVideoSrcItercept, onVideoSourcesItercept);"
					+ "    }"
					+ "    else if(event.target.contentDocument && event.target.contentDocument.getElementsByTagName('VIDEO').length > 0)"
					+ "    {"
						+ "        var videoTags = event.target.contentDocument.getElementsByTagName('VIDEO');"
						+ "        processMediaTag(getFirstPlayingMediaTag(videoTags), onVideoSrcItercept, onVideoSourcesItercept);"
					+ "    }"
				+ "}"
				+ "document.addEventListener(\"play\", processVideoEvent, true);";
	}

}
