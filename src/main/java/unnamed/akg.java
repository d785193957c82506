package unnamed;

/**
 * One image search result: its title, thumbnail URL and full image URL.
 */
public class akg {
	private String title;
	private String thumbUrl;
	private String url;

	public void c(String title) {
		this.title = title;
	}

	public String c() {
		return title;
	}

	public void a(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String a() {
		return thumbUrl;
	}

	public void b(String url) {
		this.url = url;
	}

	public String b() {
		return url;
	}
}
