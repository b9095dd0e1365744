#!/usr/bin/env python3
"""Developer tool (not run by the build): writes the plainest resources that the given sources use and
src/main/res lacks. Usage: build/gen-res.py PART ERRORS_FILE SOURCE...
PART names the values files (values/PART_strings.xml, ...); ERRORS_FILE is kotlinc output for those sources
(its 'unresolved reference' lines place synthetic view ids in the layouts the file imports); it may be empty.
Layouts get only the views the code looks up or binds, typed from how the code uses them (a cast row, a cast
layout-params parent, a fragment container); rows wrap their content; a tapped view gets 48dp and a word or a
placeholder image (a solid shape); drawables are small solid PNGs (a control's two states share one hue, that of their
name without its state words, spaced evenly from the other controls' of a source: off muted and lighter, on at full
strength and darker; state grounds under words both light; a row's ground while dragged a grey); strings are worded from
their names."""
import os, re, sys, struct, zlib, hashlib, math
RES = 'src/main/res'
part, errfile, srcs = sys.argv[1], sys.argv[2], sys.argv[3:]
files = []
for s in srcs:
    if os.path.isdir(s):
        files += [os.path.join(d, f) for d, _, fs in os.walk(s) for f in fs if f.endswith(('.kt', '.java'))]
    else:
        files.append(s)
text = {f: open(f, encoding='utf-8', errors='replace').read() for f in files}

def existing():
    have = {}
    for d in os.listdir(RES):
        kind = d.split('-')[0]
        for f in os.listdir(os.path.join(RES, d)):
            p = os.path.join(RES, d, f)
            if kind == 'values':
                for m in re.finditer(r'<(string|color|dimen|style|item|string-array|integer-array|array|declare-styleable|attr)\s[^>]*name="([^"]+)"(?:[^>]*type="(\w+)")?', open(p).read()):
                    t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable', 'item': m.group(3) or 'id'}.get(m.group(1), m.group(1))
                    have.setdefault(t, set()).add(m.group(2).replace('.', '_'))
            else:
                have.setdefault(kind, set()).add(f.split('.')[0])
                if kind == 'layout':
                    for m in re.finditer(r'android:id="@\+id/(\w+)"', open(p).read()):
                        have.setdefault('id', set()).add(m.group(1))
    return have
have = existing()
used = {}
for f, t in text.items():
    for k, n in re.findall(r'\bR\.(string|drawable|color|dimen|mipmap|array|raw|style|anim|layout|id)\.(\w+)', t):
        used.setdefault(k, {}).setdefault(n, f)

def words(n):  # acronyms, model codes and digits stay whole (TV, 24H, Wi-Fi); a model code or a trailing Tip is no word of the text
    n = re.sub(r'(?<=[a-z])_?Tip$', '', re.sub(r'^(SmartHome|SH|Smart)_', '', n).replace('WiFi', 'Wi-Fi'))
    parts = [p for p in n.split('_') if p] or [n]
    last = parts[-2:] if len(parts) > 1 and len(parts[-1]) < 4 else parts[-1:]
    last = [p for p in last if not re.fullmatch(r'[A-Z]+\d+', p)] or last
    s = ' '.join(w.lower() if w == w.capitalize() else w for p in last for w in re.sub(r'(?<=[a-z])(?=[A-Z])|(?<=[A-Z0-9])(?=[A-Z][a-z])', ' ', p).split())
    return (s[:1].upper() + s[1:]).replace("'", "\\'") if s else n
def hue(t):  # the colour at full strength whose OKLab hue is t turns: hues a part of a turn apart look about as far apart all round
    a, b = math.cos(2 * math.pi * t) * .13, math.sin(2 * math.pi * t) * .13
    l, m, s = [(.7 + x * a + y * b) ** 3 for x, y in ((.3963377774, .2158037573), (-.1055613458, -.0638541728), (-.0894841775, -1.291485548))]
    v = [max(0, x) ** (1 / 2.2) for x in (4.0767416621 * l - 3.3077115913 * m + .2309699292 * s, -1.2684380046 * l + 2.6097574011 * m - .3413193965 * s, -.0041960863 * l - .7034186147 * m + 1.707614701 * s)]
    return [int((x - min(v)) * 255 / (max(v) - min(v))) for x in v]
lum = lambda rgb: sum(w * (v / 3294.6 if v <= 10 else ((v / 255 + .055) / 1.055) ** 2.4) for w, v in zip((.2126, .7152, .0722), rgb))
def colour(n, light=False, text=False, icon=False, on=None):
    h = hashlib.md5(n.encode()).digest()
    r, g, b = h[0], h[1], h[2]
    if on is not None:  # a control's state (n its name without state words): on its hue at full strength, off the same muted
        r, g, b = hue(turn(n))
        r, g, b = [v if on and not light else (v + 255) // 2 if on else (v + 128) // 2 for v in (r, g, b)]  # off muted, a ground's on a tint
        lo, hi = ((.5, .55) if on else (.85, .9)) if light else (.1, .115) if on else (.23, .27)  # 1.5:1 or more apart; pictures 3:1 or more on white, #F5F5F5 and black, grounds light under their words
        while lum((r, g, b)) > hi:
            r, g, b = r * 39 // 40, g * 39 // 40, b * 39 // 40
        while lum((r, g, b)) < lo:
            r, g, b = r + (294 - r) // 40, g + (294 - g) // 40, b + (294 - b) // 40
        return r, g, b
    if light:
        r, g, b = (r + 510) // 3, (g + 510) // 3, (b + 510) // 3
    while text and lum((r, g, b)) > .05:
        r, g, b = r * 9 // 10, g * 9 // 10, b * 9 // 10  # a text colour darkens to luminance .05: 4.5:1 or more on white and on every light ground written here
    while icon and lum((r, g, b)) > .3:
        r, g, b = r * 9 // 10, g * 9 // 10, b * 9 // 10  # a picture keeps luminance .15-.3: 3:1 or more on white and on black
    while icon and lum((r, g, b)) < .15:
        r, g, b = (r * 9 + 255) // 10, (g * 9 + 255) // 10, (b * 9 + 255) // 10
    return r, g, b
def png(path, rgb, size=24):
    raw = b''.join(b'\0' + bytes(rgb) * size for _ in range(size))
    ch = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + ch(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0)) + ch(b'IDAT', zlib.compress(raw)) + ch(b'IEND', b''))
def values(kind, lines):
    if not lines:
        return
    p = os.path.join(RES, 'values', '%s_%s.xml' % (part, kind))
    old = open(p).read().replace('</resources>\n', '') if os.path.exists(p) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    open(p, 'w').write(old + ''.join('    %s\n' % l for l in lines) + '</resources>\n')

miss = lambda k: sorted(n for n in used.get(k, {}) if n not in have.get(k, set()))
code = [re.sub(r'"(?:\\.|[^"\\])*"', '""', t) for t in text.values()]  # literals emptied, so their commas and brackets don't count
def count(s):  # arguments up to the call's closing bracket
    d = k = 0
    for c in s:
        d += (c in '([{') - (c in ')]}')
        if d < 0:
            return k + 1
        k += c == ',' and d == 0
    return k + 1
def nargs(n):  # values the code formats into string n: getString(R.string.n, a), String.format(<n, or a variable given it>, a), <n>.format(a)
    for t in code:
        for m in re.finditer(r'\bR\.string\.%s\b' % n, t):
            if re.match(r'\s*,', t[m.end():]) and re.search(r'getString\s*\(\s*$', t[max(0, m.start() - 30):m.start()]):
                return count(t[m.end():]) - 1
            e = re.compile(r'R\.string\.|\Z').search(t, m.end()).start()  # up to the next string the code takes
            v = re.search(r'\b(\w+)\s*(?::\s*String\??)?\s*=\s*[\w.()]*$', t[max(0, m.start() - 200):m.start()])
            f = (re.compile(r'R\.string\.%s\)\s*\.format\s*\(|format\s*\((?:\s*Locale[\w.()]*\s*,)?[\w.()@!\s]*R\.string\.%s\b[\w.()@!\s]*,' % (n, n)).search(t, max(0, m.start() - 300), e)
                 or v and re.compile(r'format\s*\((?:\s*Locale[\w.()]*\s*,)?\s*%s\s*,' % v.group(1)).search(t, m.end(), e))
            if f:
                return count(t[f.end():])
    return 0
values('strings', ['<string name="%s">%s</string>' % (n, words(n) + ''.join(' %%%d$s' % i for i in range(1, nargs(n) + 1))) for n in miss('string')])
texty = lambda n: any(re.search(r'(?:[Tt]ext\w*(?:\.setColor)?\(|[Tt]ext\w*Colou?r\s*=|\bds\.color\s*=)(?:\(\)|[^)])*R\.color\.%s\b' % n, t) for t in text.values())  # text colours, text paints, spans
named = lambda n: re.fullmatch(r'color_([0-9A-Fa-f]{2}|[0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})', n)  # a colour named by its value takes that value
values('colors', ['<color name="%s">#%s</color>' % (n, ('FF' * (len(named(n).group(1)) < 8) + named(n).group(1).upper() * (3 if len(named(n).group(1)) == 2 else 1)) if named(n)
                  else 'FFFFFFFF' if n == 'white' else 'FF%02X%02X%02X' % colour(n, 'bg' in n.lower() or 'back' in n.lower(), texty(n))) for n in miss('color')])
values('dimens', ['<dimen name="%s">16dp</dimen>' % n for n in miss('dimen')])
styles = []
for n in miss('style'):
    parent = 'Theme.AppCompat.Light.Dialog' if 'dialog' in n.lower() else ('' if 'anim' in n.lower() else 'AppTheme')
    styles.append('<style name="%s"%s />' % (n, ' parent="%s"' % parent if parent else ''))
values('styles', styles)
def dark(n):  # a ground the code sets after giving texts in its branch a light colour (luminance .4 or more: 4.5:1 or more on a ground darkened like a text colour)
    for t in text.values():
        for m in re.finditer(r'setBackgroundResource\(\s*R\.drawable\.%s\b' % n, t):
            w = t[max(t.rfind('->', 0, m.start()), t.rfind('fun ', 0, m.start())):m.start()]
            if any(lum(bytes.fromhex(c)) >= .4 for c in re.findall(r'[Tt]ext\w*\((?:\(\)|[^)])*R\.color\.color_([0-9A-Fa-f]{6})\b', w)):
                return True
shown = lambda n: any(re.search(r'<ImageView>\(\s*R\.id\.\w+\s*\)\s*\??\.\s*setBackground\w*\(\s*R\.(?:drawable|mipmap)\.%s\b' % n, t) for t in text.values())  # an image view's background is all it shows: a picture
ground = lambda n: not shown(n) and any(re.search(r'[Bb]ackground\w*(?:\(|\s*=\s*[\w.]*getDrawable\()\s*R\.(?:drawable|mipmap)\.%s\b' % n, t) for t in text.values())  # a ground under texts stays light; a picture shows
ON, OFF = 'select checked on up blue red selector 02'.split(), 'unchecked not sel off gray grey 01'.split()
def parts(k, n):  # 01 and 02 name states unless a 03 the code uses makes them a series
    return [w for w in re.split(r'_|(?<=[a-z])(?=\d)|(?<=\d)(?=[a-z])', n) if w not in ('01', '02') or re.sub('0[12]', '03', n) not in used.get(k, {})]
turned = r'drawable/illumination_home_mode_\w+|mipmap/user_circle_select0[12]|mipmap/microphone_checked_iocn'  # the code shows these the other way round: 01 the picked mode and the ticked box, the mic's checked talk off
score = lambda k, n: (-1) ** bool(re.fullmatch(turned, k + '/' + n)) * sum((w in ON) - (w in OFF) for w in parts(k, n))
stated = lambda k, n: set(parts(k, n)) & set(ON + OFF)
key = lambda k, n: [w[:4] for w in parts(k, n) if w not in ON + OFF]  # words by their first letters, as names shorten and misspell them (streng_sel, even_blue_move_select)
bare = lambda k, n: [w[:4] for w in re.split(r'_|(?<=[a-z])(?=\d)|(?<=\d)(?=[a-z])', n) if w not in stated(k, n)]  # a name's words but its state words, as key (a series' 01 and 02 stay): its pair's hue comes from them
paused = lambda a, b: re.sub(r'(?<![^_])(pause|suspend)(?![^_])', 'play', a) == b != a  # a player's button the code sets on one view: play shown while stopped, pause (suspend) while playing, so pause is on
views = {}  # a view (an id or a name) -> the pictures the code sets on it
for t in text.values():
    for m in re.finditer(r'(?:R\.id\.(\w+)\s*\)|\b(\w+))[\s?!]*\.\s*(?:set(?:Image|Background)Resource|setImageDrawable|setBackground|background\s*=)[^\n]*?(?<!android\.)R\.(drawable|mipmap)\.(\w+)', t):
        views.setdefault(m.group(1) or m.group(2), set()).add(m.group(3, 4))
state, base = {}, {}  # a control's two states: pictures the code uses in one source named apart by state words alone, or sets on one view named so with a word more; the higher named is on
for k in ('drawable', 'mipmap'):
    for ns, near in [(set(re.findall(r'(?<!android\.)R\.%s\.(\w+)' % k, t)), 0) for t in text.values()] + [({n for j, n in v if j == k}, 1) for v in views.values()]:
        for a in ns:
            for b in ns:
                if score(k, a) > score(k, b) and (key(k, a) == key(k, b) or near and stated(k, a) and stated(k, b) and len(set(key(k, a)) ^ set(key(k, b))) == 1) or near and paused(a, b):
                    state[k, a], state[k, b] = True, False
                    for x, y in ((a, b), (b, a)):  # a pair named apart by a word more takes the words both names have
                        base[k, x] = bare(k, x) if key(k, a) == key(k, b) else base.get((k, x), [w for w in bare(k, x) if w in bare(k, y)])
group = {}  # a pair's words -> the most pairs' words one source uses with them, in the order of their md5s: their hues lie evenly round the circle, so the controls of a screen differ
for t in text.values():
    bs = sorted({'_'.join(base[k, n]) for k, n in re.findall(r'(?<!android\.)R\.(drawable|mipmap)\.(\w+)', t) if (k, n) in base}, key=lambda b: hashlib.md5(b.encode()).digest())
    for b in bs:
        group[b] = max(group.get(b, []), bs, key=lambda s: (len(s), s))
turn = lambda b: (group[b].index(b) / len(group[b]) + hashlib.md5(' '.join(group[b]).encode()).digest()[0] / 256) % 1
lifted = lambda n: any(re.search(r'fun onItemSelected\(\)[^}]*R\.drawable\.%s\b' % n, t) for t in text.values())  # a row's ground while the drag helper holds it: a plain grey of luminance .41, 1.5:1 or more darker than row grounds of .65 or more, 4.5:1 or more with words of .05 or less
for k in ('drawable', 'mipmap'):
    for n in miss(k):
        png(os.path.join(RES, k, n + '.png'), next((v,) * 3 for v in range(256) if lum((v,) * 3) >= .41) if lifted(n) else
            colour('_'.join(base.get((k, n), [n])), ground(n) and not dark(n), dark(n), not ground(n), state.get((k, n))))
for n in miss('anim'):
    os.makedirs(os.path.join(RES, 'anim'), exist_ok=True)
    open(os.path.join(RES, 'anim', n + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="200" android:fromAlpha="0" android:toAlpha="1" />\n')
for n in miss('raw'):
    os.makedirs(os.path.join(RES, 'raw'), exist_ok=True)
    # a silent 0.1 s WAV stands in for a missing clip
    data = b'\0\0' * 800
    open(os.path.join(RES, 'raw', n + '.wav'), 'wb').write(b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 16000, 2, 16) + b'data' + struct.pack('<I', len(data)) + data)

# ---- layouts: which ids each layout holds, and their view classes
TYPES = [  # member used -> view class
    (r'adapter|layoutManager|addItemDecoration|scrollToPosition|smoothScrollToPosition|itemAnimator|setHasFixedSize|addOnScrollListener', 'androidx.recyclerview.widget.RecyclerView'),
    (r'loadUrl|webViewClient|webChromeClient|settings|canGoBack|goBack', 'android.webkit.WebView'),
    (r'surfaceTextureListener|surfaceTexture|isAvailable', 'android.view.TextureView'),
    (r'setOnSeekBarChangeListener|progress|max|setProgress', 'android.widget.SeekBar'),
    (r'checkedRadioButtonId|check|clearCheck', 'android.widget.RadioGroup'),
    (r'isChecked|setChecked|toggle|setOnCheckedChangeListener', 'android.widget.CheckBox'),
    (r'addTextChangedListener|setSelection|inputType|hint|setHint|transformationMethod|imeOptions|setOnEditorActionListener', 'android.widget.EditText'),
    (r'setImageResource|setImageBitmap|setImageDrawable|scaleType|setImageURI|setColorFilter|imageTintList', 'android.widget.ImageView'),
    (r'text|setText|setTextColor|textSize|setTextSize|typeface|setTypeface|gravity|paint|setCompoundDrawables\w*|movementMethod|highlightColor|maxLines|ellipsize|append', 'android.widget.TextView'),
    (r'addView|removeAllViews|removeView|childCount|getChildAt|orientation', 'android.widget.LinearLayout'),
]
NAMES = [(r'(_|^)(rv|recycler|recyclerview|list)(_|$)|recycler', 'androidx.recyclerview.widget.RecyclerView'),
         (r'(_|^)(iv|img|image|icon|pic)(_|$)|image|icon', 'android.widget.ImageView'),
         (r'(_|^)(et|edit|input)(_|$)|edit', 'android.widget.EditText'),
         (r'(_|^)(cb|check|checkbox)(_|$)', 'android.widget.CheckBox'),
         (r'(_|^)(ibt|ibtn)(_|$)', 'android.widget.ImageButton'),
         (r'(_|^)(btn|button)(_|$)|btn', 'android.widget.Button'),
         (r'(_|^)(llt|ll|lly|layout|lt)(_|$)', 'android.widget.LinearLayout'),
         (r'(_|^)(rlt|rl)(_|$)', 'android.widget.RelativeLayout'),
         (r'(_|^)(web|webview)(_|$)', 'android.webkit.WebView')]
def imports(t):
    return {m.group(2): m.group(1) + m.group(2) for m in re.finditer(r'^import\s+([\w.]+\.)([A-Z]\w*)', t, re.M)}
def full(declared, imp):
    return imp.get(declared, declared if '.' in declared else ('android.view.' + declared if declared in ('View', 'ViewGroup', 'SurfaceView', 'TextureView') else ('android.webkit.WebView' if declared == 'WebView' else 'android.widget.' + declared)))
def uses(idn, t):  # members the code uses on a view: by its synthetic name, a findViewById chain or the variable given it
    names = [re.escape(idn)] + [re.escape(v) for v in re.findall(r'(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.?]*findViewById(?:<[\w.]+>)?\(\s*R\.id\.%s\s*\)' % idn, t)]
    return set(re.findall(r'(?:\b(?:%s)|findViewById(?:<[\w.]+>)?\(\s*R\.id\.%s\s*\))\??\.(\w+)' % ('|'.join(names), idn), t)), names
def guess(idn, t, imp, declared=None):
    if declared:
        return full(declared, imp)
    members = uses(idn, t)[0]
    for pat, cls in TYPES:
        if any(re.fullmatch(pat, m) for m in members):
            if cls == 'android.widget.CheckBox' and 'SwitchButton' in imp:
                return imp['SwitchButton']
            if cls == 'androidx.recyclerview.widget.RecyclerView' and members & {'currentItem', 'registerOnPageChangeCallback', 'isUserInputEnabled', 'offscreenPageLimit', 'setCurrentItem'}:
                return imp.get('MyViewPager2', imp.get('ViewPager2', 'androidx.viewpager2.widget.ViewPager2'))
            return cls
    if members & {'setOnRefreshListener', 'finishRefresh', 'autoRefresh', 'setOnLoadMoreListener', 'finishLoadMore', 'setEnableLoadMore', 'setRefreshHeader', 'setRefreshFooter', 'setEnableRefresh'}:
        return imp.get('SmartRefreshLayout', 'com.refresh.layout.SmartRefreshLayout')
    if members & {'currentItem', 'registerOnPageChangeCallback', 'isUserInputEnabled', 'offscreenPageLimit'}:
        return imp.get('MyViewPager2', imp.get('ViewPager2', 'androidx.viewpager2.widget.ViewPager2'))
    for pat, cls in NAMES:
        if re.search(pat, idn.lower()):
            return cls
    return 'android.widget.TextView'

errs = {}
if errfile and os.path.exists(errfile):
    for m in re.finditer(r'^(?:file://)?(?:/work/main/)?(src/[^:]+):(\d+):(\d+): error: unresolved reference: (\w+)', open(errfile).read(), re.M):
        errs.setdefault(m.group(1), []).append((int(m.group(2)), int(m.group(3)), m.group(4)))
layouts = {}  # name -> {id: class}
clicks, filled, parents, frames, roots, rows = set(), set(), {}, set(), {}, set()
def put(L, idn, cls, t=None, imp=None):
    layouts.setdefault(L, {}).setdefault(idn, cls)
    if t is None:
        return
    members, names = uses(idn, t)
    if members & {'setOnClickListener', 'setOnLongClickListener', 'setOnTouchListener'}:
        clicks.add(idn)
    if members & {'setImageResource', 'setImageBitmap', 'setImageDrawable', 'setImageURI', 'setBackgroundResource', 'background'} or re.search(r'\binto\(\s*(?:%s)\s*\)' % '|'.join(names), t):
        filled.add(idn)
    # a view whose layout params the code casts sits in a parent of that type
    m = re.search(r'(?:\b(?:%s)|findViewById(?:<[\w.]+>)?\(\s*R\.id\.%s\s*\))\??\.layoutParams\s+as\??\s+([\w.]+)\.LayoutParams' % ('|'.join(names), idn), t) \
        or re.search(r'\(\s*([\w.]+)\.LayoutParams\s*\)\s*(?:%s)\.getLayoutParams\(\)' % '|'.join(names), t)
    if m:
        parents[idn] = full(m.group(1), imp)
pages = set()  # adapters a ViewPager2 shows: their pages fill it
for t in text.values():
    for v in re.findall(r'(?:ViewPager2>\(\s*R\.id\.\w+\s*\)|\w*[Pp]ager\w*)\??\.adapter\s*=\s*(\w+)', t):
        pages.update(re.findall(r'\b%s\s*=\s*(\w+)\(' % v, t) + [v])
for f, t in text.items():
    imp = imports(t)
    syn = re.findall(r'^import kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?\.\*', t, re.M)
    own = re.findall(r'R\.layout\.(\w+)', t)
    lines = t.split('\n')
    # list rows wrap their content; a row's root takes the type the code casts the row to
    row = re.findall(r'inflate\(\s*R\.layout\.(\w+)\s*,\s*\w+\s*,\s*false', t)
    if re.search(r'onCreateViewHolder|\bgetView\(|getGroupView|getChildView', t) and not set(re.findall(r'class\s+(\w+)', t)) & pages:
        rows.update(row)
    cast = re.search(r'\b(?:itemView|convertView)\s+as\??\s+([\w.]+)|\(\s*([A-Z][\w.]*)\s*\)\s*(?:\w+\.)?(?:itemView|convertView)\b', t)
    if cast and len(set(row)) == 1:
        roots[row[0]] = full(cast.group(1) or cast.group(2), imp)
    # a fragment the screen adds has its container in the screen's own layout
    if re.search(r'class\s+\w+[^{]*:\s*[\w.]*Activity\b|extends\s+[\w.]*Activity\b|childFragmentManager|getChildFragmentManager', t):
        for c in re.findall(r'(?:replace|add)\(\s*R\.id\.(\w+)|startFragment\([^,()]+,[^,()]+(?:\([^()]*\))?,\s*R\.id\.(\w+)', t):
            frames.add(c[0] or c[1])
            for L in (own or [L for L, v in syn])[:1]:
                put(L, c[0] or c[1], 'android.widget.FrameLayout')
    for ln, col, x in errs.get(f, []):
        if not syn or not re.match(r'[a-z]', x):
            continue
        line = lines[ln - 1]
        before, after = line[:col - 1], line[col - 1 + len(x):]
        if re.search(r'R\.\w+\.$', before) or after.startswith('(') or re.search(r'\b(fun|val|var)\s+$', before):
            continue
        dotted = before.rstrip().endswith('.') or before.rstrip().endswith('?.')
        cands = [L for L, v in syn if bool(v) == dotted] or [L for L, v in syn]
        put(cands[0], x, guess(x, t, imp), t, imp)
    for m in re.finditer(r'findViewById(?:<([\w.]+)>)?\(\s*R\.id\.(\w+)\s*\)(\s+as\??\s+([\w.]+))?', t):
        idn = m.group(2)
        decl = m.group(4) or m.group(1)
        if not decl:
            pre = t[max(0, m.start() - 120):m.start()]
            d = re.search(r'(?:\(\s*([A-Z][\w.]*)\s*\)\s*[\w.]*$)|(?:\b([A-Z][\w.]*)\s+\w+\s*=\s*[\w.]*$)|(?::\s*([A-Z][\w.]*)\??\s*=\s*[\w.]*$)', pre)
            decl = d and (d.group(1) or d.group(2) or d.group(3))
        targets = own or [L for L, v in syn]
        for L in targets[:3]:
            put(L, idn, guess(idn, t, imp, decl if decl not in (None, 'T') else None), t, imp)
    for L in own:
        layouts.setdefault(L, {})
for L in miss('layout'):
    layouts.setdefault(L, {})
os.makedirs(os.path.join(RES, 'layout'), exist_ok=True)
os.makedirs(os.path.join(RES, 'drawable'), exist_ok=True)
placed = set()
def shape(n, rgb):  # a placeholder image: one solid shape
    open(os.path.join(RES, 'drawable', n + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android" android:shape="rectangle">\n'
        '    <solid android:color="#FF%02X%02X%02X" />\n    <size android:width="24dp" android:height="24dp" />\n</shape>\n' % rgb)
def view(idn, cls):
    label = words(re.sub(r'_(tv|btn|sbtn|bt|cb|button|text|txt|iv|img|ibt|ibtn|llt|ll|lly|lyt|rlt|rl|lt)$', '', idn))
    image = cls.endswith(('ImageView', 'ImageButton'))
    group = not image and re.search(r'Layout$|ViewGroup$', cls)
    extra = ''
    if image and (idn in clicks or idn not in filled):
        shape('ph_' + idn.lower(), colour(idn, icon=True))
        extra = ' android:src="@drawable/ph_%s" android:contentDescription="%s"' % (idn.lower(), label)
    elif cls.endswith('EditText'):
        extra = ' android:hint="%s"' % words(idn)
    elif not group and (cls.endswith(('Button', 'CheckBox')) or idn in clicks):
        extra = ' android:text="%s"' % label
    if idn in clicks:
        extra += ' android:minHeight="48dp"' + (' android:minWidth="48dp"' if image else '')
    size = ' android:layout_height="0dp" android:layout_weight="1"' if idn in frames else ' android:layout_height="wrap_content"'
    v = '<%s android:id="@+id/%s" android:layout_width="match_parent"%s%s' % (cls, idn, size, extra)
    if group and idn in clicks:  # a tappable group carries its word in a plain text
        v += '>\n        <TextView android:layout_width="wrap_content" android:layout_height="wrap_content" android:padding="12dp" android:text="%s" />\n    </%s>' % (label, cls)
    else:
        v += ' />'
    if idn in parents and not parents[idn].endswith('.LinearLayout'):
        v = '<%s android:layout_width="match_parent" android:layout_height="wrap_content">\n        %s\n    </%s>' % (parents[idn], v.replace('\n    ', '\n        '), parents[idn])
    return '    %s\n' % v
for L, ids in sorted(layouts.items()):
    p = os.path.join(RES, 'layout', L + '.xml')
    old = open(p).read() if os.path.exists(p) else None
    present = set(re.findall(r'@\+id/(\w+)', old)) if old else set()
    new = ''
    for idn, cls in sorted(ids.items()):
        placed.add(idn)
        if idn not in present:
            new += view(idn, cls)
    if old is None:
        root = roots.get(L, 'LinearLayout')
        tall = 'wrap_content' if L in rows else 'match_parent'
        open(p, 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<%s xmlns:android="http://schemas.android.com/apk/res/android"\n'
                           '    android:layout_width="match_parent" android:layout_height="%s" android:orientation="vertical">\n%s</%s>\n' % (root, tall, new, root))
    elif new:
        i = old.rstrip().rfind('</')
        open(p, 'w').write(old[:i] + new + old[i:])
have = existing()
values('ids', ['<item name="%s" type="id" />' % n for n in sorted(set(used.get('id', {})) - have.get('id', set()) - placed)])
print('layouts', len(layouts), 'strings', len(miss('string')))
