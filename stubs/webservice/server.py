# Stand-in for the union's web service (and for Google's reverse-geocoding service), NOT the real one.
# It answers the app's requests from the made-up data in data.json beside this file, for local runs
# and tests. Run: python3 server.py  (127.0.0.1, port $WEBSERVICE_PORT or 80; Python 3 stdlib only).
import calendar, datetime, errno, functools, hashlib, html, json, math, os, re, struct, sys, threading, zlib
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
CATS = {c["cat_id"]: c["cat_name"] for c in DATA["categories"]}
LOCK = threading.RLock()
STATE = {"contact": [], "users": [], "payments": []}
PAGE_SIZE = 5


def num(text, kind=int):
    try:
        return kind(text)
    except (TypeError, ValueError):
        return None


def form(text):  # parse_qs also decodes qv%5Bp%5D to qv[p]
    return {k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()}


def now():
    return datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%d %H:%M:%S")


# ---- news, pages, officers, business directory ----
def news_post(n):
    t = datetime.datetime.strptime(n["post_date"], "%Y-%m-%d %H:%M:%S")
    return {"ID": n["ID"], "post_date": n["post_date"],
            "post_formated_date": t.strftime("%Y-%m-%d"),  # the app sorts its cached posts by this text
            "post_type": "news", "post_title": n["post_title"], "post_excerpt": n["post_excerpt"],
            "post_content": n["post_content"], "post_author": DATA["news_author"],
            "large_image": n["image"], "thumbnail": n["image"],
            "front_link": "http://app-server.example/news/%s/" % n["ID"],
            "timestamp": str(calendar.timegm(t.timetuple()))}


def all_news():
    return sorted(map(news_post, DATA["news"]), key=lambda p: p["post_date"], reverse=True)


def listing(l):  # category2_name only when the listing has a second category
    names = zip(("category1_name", "category2_name"), (CATS[c] for c in l["cats"]))
    return dict({k: v for k, v in l.items() if k != "cats"}, **dict(names))


def has(words, record, keys):  # case-insensitive substring match, ignoring HTML tags
    return any(words in re.sub(r"<[^>]+>", "", record[k]).lower() for k in keys)


def get_posts(q):
    kind = q.get("post_type")
    if kind == "news":
        page = num(q.get("page", "1")) or 0
        return all_news()[(page - 1) * PAGE_SIZE:page * PAGE_SIZE] if page >= 1 else []
    if kind == "page":
        return [{k: p[k] for k in ("ID", "post_title", "post_content")}
                for p in DATA["pages"] if p["ID"] == q.get("qv[p]")]
    if kind == "officers":  # s=search only marks a filtered search; names are matched exactly
        wanted = {k: q[k].strip().lower() for k in ("region", "country", "state", "city") if q.get(k, "").strip()}
        return [o for o in DATA["officers"] if all(o[k].lower() == v for k, v in wanted.items())]
    if kind != "business_directory":
        return []
    if "cattype" in q:
        return DATA["categories"] if q["cattype"] == "category" else []
    found = DATA["listings"]
    if "type" in q or "id" in q:
        if q.get("type") != "business_category":
            return []
        found = [l for l in found if q.get("id") in l["cats"]]
    if "qv[p]" in q:
        found = [l for l in found if l["ID"] == q["qv[p]"]]
    if "s" in q:
        s = q["s"].strip().lower()
        found = [l for l in found if has(s, l, ("post_title", "post_excerpt", "post_content"))]
    if "location" in q:
        s = q["location"].strip().lower()
        found = [l for l in found if has(s, l, ("address", "city", "country_field"))]
    return [listing(l) for l in found]


def news_since(q):
    since = num(q.get("timestamp"))
    ok = q.get("post_type") == "news" and since is not None
    return [p for p in all_news() if int(p["timestamp"]) >= since] if ok else []


def news_ids(q, deleted=False):
    live = [n["ID"] for n in DATA["news"]]
    ids = [i for i in DATA["deleted_news_ids"] if i not in live] if deleted else live
    return [{"ID": i} for i in ids] if q.get("post_type") == "news" else []


def find_node(node, nid):
    if node["id"] == nid:
        return node
    return next(filter(None, (find_node(c, nid) for c in node.get("children", []))), None)


def subcat(q):
    root = DATA["locations"]
    parent, child = num(q.get("parent", root["id"])), q.get("child", "1")
    if q.get("post_type") != "officers" or child not in ("0", "1"):
        return []
    node = (root if parent == root["id"] else None) if child == "0" else find_node(root, parent)
    return [{"id": c["id"], "name": c["name"]} for c in (node or {}).get("children", [])]


# ---- forms: contact, registration, payment ----
def contact(fields, files):
    subject, message = fields.get("subject", ""), fields.get("message", "")
    if not subject.strip() or not message.strip():
        return 400, [{"error": "Both subject and message are required."}]
    STATE["contact"].append({"subject": subject, "message": message, "received": now()})
    return 200, [{"result": "Thank you, your message has been sent."}]


def register(fields, files):
    for k in ("user_login", "user_email", "user_pass"):
        if not fields.get(k, "").strip():
            return 200, [{"error": k + " is required"}]
    login, email = fields["user_login"].strip(), fields["user_email"].strip()
    name, data = files.get("business_image", (None, b""))
    with LOCK:
        for u in STATE["users"]:
            if u["user_login"].lower() == login.lower():
                return 200, [{"error": "Username already exists"}]
            if u["user_email"].lower() == email.lower():
                return 200, [{"error": "Email already exists"}]
        user = dict({k: v for k, v in fields.items() if k != "user_pass"}, ID=len(STATE["users"]) + 1,
                    user_login=login, user_email=email, has_image=bool(data), image_size=len(data),
                    image_name=name, registered=now())
        STATE["users"].append(user)
    return 200, [{"result": "Registration successful", "email": email}]


def payment(fields, files):
    if not any(v.strip() for v in fields.values()):
        return 200, [{"error": "No payment data"}]
    with LOCK:
        n = len(STATE["payments"]) + 1
        STATE["payments"].append(dict(fields, payment_id=n, received=now()))
    return 200, [{"result": "Payment recorded", "payment_id": n}]


# ---- generated images and HTML pages ----
@functools.lru_cache(maxsize=256)
def png(name, size=64):
    rgb = hashlib.sha256(name.encode()).digest()[:3]
    raw = (b"\x00" + rgb * size) * size

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def html_page(key):
    spec, e = DATA["pages_html"][key], html.escape
    body = "".join("<p>%s</p>" % e(p) for p in spec.get("paragraphs", []))
    body += "".join('<p><a href="%s">%s</a></p>' % (e(u), e(t)) for t, u in spec.get("links", []))
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>{0}</title></head><body><h1>{0}</h1>{1}</body></html>'
            .format(e(spec["title"]), body).encode("utf-8"))


# ---- reverse geocoding in the shape of Google's Geocoding web service ----
def km(lat1, lng1, lat2, lng2):
    p1, p2, dp, dl = map(math.radians, (lat1, lat2, lat2 - lat1, lng2 - lng1))
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(min(1.0, a)))


def place_result(p):
    comp = lambda long, short, kind: {"long_name": long, "short_name": short, "types": [kind, "political"]}
    return {"formatted_address": "%s, %s, %s" % (p["name"], p["state_short"], p["country"]),
            "address_components": [comp(p["name"], p["name"], "locality"),
                                   comp(p["state"], p["state_short"], "administrative_area_level_1"),
                                   comp(p["country"], p["country_short"], "country")],
            "geometry": {"location": {"lat": p["lat"], "lng": p["lng"]}, "location_type": "APPROXIMATE"},
            "types": ["locality", "political"]}


def geocode(q):
    bad = {"status": "INVALID_REQUEST", "results": []}
    if "latlng" in q:
        ll = [num(x, float) for x in q["latlng"].split(",")]
        if len(ll) != 2 or None in ll or not (abs(ll[0]) <= 90 and abs(ll[1]) <= 180):  # also rejects nan, inf
            return bad
        lat, lng = ll
        near = sorted((km(lat, lng, p["lat"], p["lng"]), i) for i, p in enumerate(DATA["places"]))
        hits = [DATA["places"][i] for d, i in near if d <= DATA["geocode_max_km"]][:5]
    else:
        return bad
    return {"status": "OK" if hits else "ZERO_RESULTS", "results": [place_result(p) for p in hits]}


# ---- HTTP ----
def parse_body(body, ctype):
    """Returns (fields, files) of an url-encoded or multipart/form-data body; files maps name to (filename, bytes)."""
    if not ctype.lower().startswith("multipart/form-data"):
        return form(body.decode("utf-8", "replace")), {}
    fields, files = {}, {}
    head = b"Content-Type: " + ctype.encode("latin-1") + b"\r\nMIME-Version: 1.0\r\n\r\n"
    for part in BytesParser(policy=policy.default).parsebytes(head + body).iter_parts():
        name, data = part.get_param("name", header="content-disposition"), part.get_payload(decode=True) or b""
        if name and part.get_filename() is not None:
            files[name] = (part.get_filename(), data)
        elif name:
            fields[name] = data.decode(part.get_content_charset() or "utf-8", "replace")
    return fields, files


W, P = "/app/webservice/", "/project/wlcu/webservice/"  # paths are matched without their trailing slash
GETS = {W + "get_posts": get_posts, W + "getdatatimestamp": news_since, W + "getdataofallnews": news_ids,
        W + "getdatadeletenewsdetail": lambda q: news_ids(q, deleted=True), W + "get_cat_subcat": subcat,
        W + "contact_us/messages": lambda q: list(STATE["contact"]), "/maps/api/geocode/json": geocode,
        P + "users": lambda q: list(STATE["users"]), P + "payments": lambda q: list(STATE["payments"])}
POSTS = {W + "contact_us": contact, P + "userregister": register, P + "paymentsuccess": payment}
HTML = {"/app/donate": "donate", "/app/social": "social"}
NOT_FOUND = (404, [{"error": "Not found"}])
IMAGE = re.compile(r"^/app/images/([A-Za-z0-9_.-]{1,100})\.png$")


class Handler(BaseHTTPRequestHandler):
    server_version = "StandInWebService/1.0"

    def log_message(self, *args):
        pass

    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self):  # path without trailing slash, and the last value of each parameter
        u = urlsplit(self.path)
        return u.path.rstrip("/") or "/", form(u.query)

    def do_GET(self):
        path, q = self.route()
        image = IMAGE.match(urlsplit(self.path).path)
        if image:
            return self.reply(200, png(image.group(1)), "image/png")
        if path in HTML:
            return self.reply(200, html_page(HTML[path]), "text/html; charset=utf-8")
        if path in GETS:
            return self.reply(200, GETS[path](q))
        self.reply(*NOT_FOUND)

    def do_POST(self):
        path, q = self.route()
        if path not in POSTS:
            return self.reply(*NOT_FOUND)
        size = int(self.headers.get("Content-Length") or 0)
        self.reply(*POSTS[path](*parse_body(self.rfile.read(size), self.headers.get("Content-Type", ""))))


class Server(ThreadingHTTPServer):
    allow_reuse_address = True
    daemon_threads = True


def main():
    port = int(os.environ.get("WEBSERVICE_PORT", "80"))
    try:
        server = Server(("127.0.0.1", port), Handler)
    except OSError as e:
        print("webservice stand-in: cannot listen on 127.0.0.1:%d: %s" % (port, e.strerror), file=sys.stderr)
        sys.exit(0 if e.errno == errno.EADDRINUSE else 1)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        server.server_close()


if __name__ == "__main__":
    main()
