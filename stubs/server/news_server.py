#!/usr/bin/env python3
"""Stand-in for the app's news server and for Cloud Firestore's document store.

Start: python3 stubs/server/news_server.py [port]   (default 8089, binds localhost)
Every answer is computed from data.json (next to this file) and the query. Likes and
Firestore documents live in memory, seeded from data.json, and are lost on exit.
"{base}" in the data stands for this server's own address (http://<Host header>/).

News endpoints (found by file name, at the root or under browserServer/):
  get_data.php?version=V        {"result": V != data version, "version", "hot_site", "search_site", "group"}
  siteplay.php                  top sites [{id, orderid, name, url, icon}]
  sites.php                     video sites, same shape
  group.php                     groups [{id, orderid, title, desc, sdesc, imgsrc}]
  feed.php?feed=g1,g2&lang&page&did      news of those groups (none given: all), site_name = group title
  getnews.php?channels=c1,c2&lang&page   news of those channels, as layout 5 (the News page's rows)
  list.php|list1.php?channels=g&lang&page&did   news of one group, site_name = group title
  likesapi.php?did&newsid&likes=0|1|2   sets this device's like state; answers the counts
  getlike.php?did&newsid        the same answer, unchanged
  newsapi.php?id=N              the article as an HTML page
  videoapi.php?page=N[&lang]    [{title, url, durl, grouptitle, groupicon}]
  complete/search?q=Q           ["Q", [suggestions from the data's words]]
  *.png                         a small generated PNG;  media/<n>.mp4  a small media file
  files/<n>.bin                 n KB (n < 1000) sent 1 KB per 20 ms; "Range: bytes=S-" answers 206 from S
News items: [{id, orderid (also as order_id), title, site_icon, site_name, url, layout, random, news, srcimage,
  channels, lang, feed, time, likes (this device: 0 none, 1 like, 2 dislike), totallikes,
  totaldislike (strings)}], newest (lowest id) first, pageSize per page, page from 0; lang 3 reads as 2.

Firestore REST shape (collection/document, one level):
  GET   /firestore/<col>[?orderBy=f]  {"documents": [{"id", "data"}]} (orderBy drops docs without f)
  GET   /firestore/<col>/<doc>        {"id", "data"} or 404
  PUT   /firestore/<col>/<doc>        body = fields; replaces the document
  PATCH|POST /firestore/<col>/<doc>   body = fields; merges them, 404 when missing
Seeded: channels/<id> {id, order, name, country, imagesrc}; GaldanixDB/SpeedDial {recommend_site,
  recommend_site_english, buzz, buzz_english}; GaldanixDB/BannerSite {list_site} (JSON texts).
"""
import html, json, os, re, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, unquote

D = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8'))
LOCK = threading.Lock()
LIKES = {}  # (news id, device id) -> 0 none, 1 like, 2 dislike
NEWS = [dict(zip(D['newsFields'], row)) for row in D['news']]
for g in D['groups']:
    g['imgsrc'] = '{base}img/group/%d.png' % g['id']

jtext = lambda v: json.dumps(v, ensure_ascii=False)
names = lambda words: jtext([{'name': w} for w in words])
DOCS = {
    'channels': {str(c['id']): dict(c, imagesrc='{base}img/channel/%d.png' % c['id']) for c in D['channels']},
    'GaldanixDB': {
        'SpeedDial': {'recommend_site': jtext(D['recommendHindi']), 'recommend_site_english': jtext(D['recommend']),
                      'buzz': names(D['buzzHindi']), 'buzz_english': names(D['buzz'])},
        'BannerSite': {'list_site': jtext([{'site': s} for s in D['bannerSites']])}},
    'DataUser': {},
}
WORDS = D['buzz'] + D['buzzHindi'] + [n['title'] for n in NEWS] + [v['title'] for v in D['videos']] + \
    [s['name'] for s in D['topSites'] + D['hotSites'] + D['recommend']] + [c['name'] for c in D['channels']]


def ints(s):
    return [int(x) for x in re.split(r'[,\s]+', s or '') if x.isdigit()]


def num(q, key, default=None):
    v = ints(q.get(key, [''])[0])
    return v[0] if v else default


def counts(nid, did):
    base = next(n for n in NEWS if n['id'] == nid)
    states = [v for (i, d), v in LIKES.items() if i == nid]
    return {'likes': LIKES.get((nid, did), 0),
            'totallikes': str(base['likes'] + states.count(1)),
            'totaldislike': str(base['dislikes'] + states.count(2))}


def news_item(n, did):
    item = {'id': n['id'], 'orderid': 1000 - n['id'], 'order_id': 1000 - n['id'], 'title': n['title'], 'site_name': n['site'],
            'site_icon': '{base}img/site/%d.png' % (n['channel'] * 10 + n['lang']),
            'url': '{base}browserServer/newsapi.php?id=%d' % n['id'], 'layout': n['layout'],
            'random': n['id'] * 7 % 10, 'news': n['body'], 'srcimage': '{base}img/news/%d.png' % n['id'],
            'channels': n['channel'], 'lang': n['lang'], 'feed': n['group'], 'time': n['time']}
    item.update(counts(n['id'], did))
    return item


def page_of(items, q):
    size, page = D['pageSize'], num(q, 'page', 0)
    return items[page * size:(page + 1) * size]


def news_list(q, key, field):
    want, lang = ints(q.get(key, [''])[0]), num(q, 'lang')
    lang = 2 if lang == 3 else lang
    hits = [n for n in NEWS if (not want or n[field] in want) and (lang is None or n['lang'] == lang)]
    did = q.get('did', [''])[0]
    with LOCK:
        return [news_item(n, did) for n in page_of(hits, q)]


def like(q, change):
    nid, did = num(q, 'newsid'), q.get('did', [''])[0]
    if not any(n['id'] == nid for n in NEWS):
        return 404, {'result': False, 'error': 'no such news'}
    with LOCK:
        if change:
            state = num(q, 'likes', 0)
            if state not in (0, 1, 2):
                return 400, {'result': False, 'error': 'likes must be 0, 1 or 2'}
            LIKES[(nid, did)] = state
        return 200, dict(counts(nid, did), result=True, id=nid)


def videos(q):
    lang = num(q, 'lang')
    lang = 2 if lang == 3 else lang
    hits = [(i, v) for i, v in enumerate(D['videos']) if lang is None or v['lang'] == lang]
    gid = {g['title']: g['id'] for g in D['groups']}
    return [{'title': v['title'], 'url': '{base}media/%d.mp4' % i, 'durl': '{base}media/%d.mp4' % i,
             'grouptitle': v['group'], 'groupicon': '{base}img/group/%d.png' % gid.get(v['group'], 0)}
            for i, v in page_of(hits, q)]


def suggest(q):
    text = q.get('q', [''])[0].strip()
    low = text.lower()
    seen = []
    for w in sorted(WORDS, key=lambda w: (not w.lower().startswith(low), w.lower())):
        if low and low in w.lower() and w not in seen:
            seen.append(w)
    return [text, seen[:10]]


def article(q):
    n = next((n for n in NEWS if n['id'] == num(q, 'id')), None)
    if n is None:
        return None
    t, site, time, body = (html.escape(n[k]) for k in ('title', 'site', 'time', 'body'))
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" '
            'content="width=device-width"><title>%s</title></head><body><h2>%s</h2><p><i>%s, %s</i></p>'
            '<img src="{base}img/news/%d.png" width="100%%"><p>%s</p></body></html>'
            % (t, t, site, time, n['id'], body))


def png(name):
    c = zlib.crc32(name.encode()) & 0xffffff
    row = b'\0' + bytes([c >> 16, (c >> 8) & 255, c & 255]) * 16
    chunk = lambda t, b: struct.pack('>I', len(b)) + t + b + struct.pack('>I', zlib.crc32(t + b))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * 16)) + chunk(b'IEND', b''))


def media(n):
    box = lambda t, b: struct.pack('>I', 8 + len(b)) + t + b
    return box(b'ftyp', b'isom\0\0\2\0isomiso2mp41') + box(b'free', ('video %d ' % n).encode() * 64)


def firestore(method, parts, q, body):
    col = DOCS.get(parts[0], {}) if method == 'GET' else DOCS.setdefault(parts[0], {})
    if len(parts) == 1 and method == 'GET':
        docs = [{'id': k, 'data': v} for k, v in col.items()]
        key = q.get('orderBy', [None])[0]
        if key:
            docs = sorted((d for d in docs if key in d['data']), key=lambda d: d['data'][key])
        return 200, {'documents': docs}
    if len(parts) != 2:
        return 400, {'error': 'path must be /firestore/<collection>[/<document>]'}
    doc = parts[1]
    if method == 'GET':
        return (200, {'id': doc, 'data': col[doc]}) if doc in col else (404, {'error': 'not found'})
    if not isinstance(body, dict):
        return 400, {'error': 'body must be a JSON object'}
    if method == 'PUT':
        col[doc] = body
    elif doc in col:
        col[doc].update(body)
    else:
        return 404, {'error': 'not found'}
    return 200, {'id': doc}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, kind='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            text = body if isinstance(body, str) else json.dumps(body, ensure_ascii=False)
            body = text.replace('{base}', 'http://%s/' % self.headers.get('Host', 'localhost')).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def slow_file(self, n):
        data = bytes(i % 251 for i in range(1024 * n))
        m = re.fullmatch(r'bytes=(\d+)-', self.headers.get('Range', ''))
        start = min(int(m.group(1)), len(data)) if m else 0
        self.send_response(206 if m else 200)
        self.send_header('Content-Type', 'application/octet-stream')
        self.send_header('Content-Length', str(len(data) - start))
        if m:
            self.send_header('Content-Range', 'bytes %d-%d/%d' % (start, len(data) - 1, len(data)))
        self.end_headers()
        try:
            for i in range(start, len(data) if self.command != 'HEAD' else start, 1024):
                self.wfile.write(data[i:i + 1024])
                self.wfile.flush()
                time.sleep(0.02)
        except (BrokenPipeError, ConnectionResetError):
            pass  # the client stopped reading (a paused download)

    def handle_any(self):
        url = urlsplit(self.path)
        q, path = parse_qs(url.query), url.path.strip('/')
        name = path.rsplit('/', 1)[-1]
        if path.startswith('firestore/'):
            try:
                n = int(self.headers.get('Content-Length') or 0)
                body = json.loads(self.rfile.read(n) or b'null') if self.command in ('PUT', 'PATCH', 'POST') else None
            except ValueError:
                return self.reply(400, {'error': 'bad JSON'})
            with LOCK:
                code, out = firestore(self.command, [unquote(p) for p in path.split('/')[1:]], q, body)
            return self.reply(code, out)
        if self.command not in ('GET', 'HEAD'):
            return self.reply(405, {'error': 'method not allowed'})
        if name == 'get_data.php':
            out = {'result': q.get('version', [''])[0] != D['version'], 'version': D['version']}
            if out['result']:
                out.update(hot_site=D['hotSites'], search_site=D['searchSites'], group=D['groups'])
            return self.reply(200, out)
        simple = {'siteplay.php': D['topSites'], 'sites.php': D['videoSites'], 'group.php': D['groups']}
        if name in simple:
            return self.reply(200, simple[name])
        titles = {g['id']: g['title'] for g in D['groups']}
        if name == 'feed.php':
            return self.reply(200, [dict(n, site_name=titles[n['feed']]) for n in news_list(q, 'feed', 'group')])
        if name == 'getnews.php':
            return self.reply(200, [dict(n, layout=5) for n in news_list(q, 'channels', 'channel')])
        if name in ('list.php', 'list1.php'):
            return self.reply(200, [dict(n, site_name=titles[n['feed']]) for n in news_list(q, 'channels', 'group')])
        if name in ('likesapi.php', 'getlike.php'):
            return self.reply(*like(q, name == 'likesapi.php'))
        if name == 'videoapi.php':
            return self.reply(200, videos(q))
        if name == 'newsapi.php':
            page = article(q)
            return self.reply(200, page, 'text/html; charset=utf-8') if page else self.reply(404, 'no such news', 'text/plain')
        if path == 'complete/search':
            return self.reply(200, suggest(q), 'application/x-suggestions+json; charset=utf-8')
        if name.endswith('.png'):
            return self.reply(200, png(path), 'image/png')
        m = re.fullmatch(r'files/(\d{1,3})\.bin', path)
        if m:
            return self.slow_file(int(m.group(1)))
        m = re.fullmatch(r'media/(\d+)\.mp4', path)
        if m and int(m.group(1)) < len(D['videos']):
            return self.reply(200, media(int(m.group(1))), 'video/mp4')
        self.reply(404, {'error': 'unknown path'})

    do_GET = do_HEAD = do_PUT = do_PATCH = do_POST = handle_any


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = ThreadingHTTPServer(('localhost', port), Handler)
    print('news server on http://localhost:%d/' % port, flush=True)
    server.serve_forever()
