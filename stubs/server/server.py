#!/usr/bin/env python3
"""Stand-in for the app's PHP server: it replaces http://203.0.113.x:7080/API/*.php for development and tests.

Usage: python3 server.py [port] [state_dir]      (port 7080 by default; state_dir also from $PHETAM_STATE_DIR)
Listens on 127.0.0.1, takes parameters from the form body (application/x-www-form-urlencoded, UTF-8) and the query
string, and answers the JSON the app parses (see shared/api-contract.md). The catalogue comes from seed.json beside
this file; users and everything they record live in <state_dir>/state.json (in memory only when no state_dir is given).
Python 3 standard library only. One line per request goes to stderr.
"""
import json, os, re, secrets, struct, sys, threading, time, traceback, zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = json.load(open(os.path.join(HERE, "seed.json"), encoding="utf-8"))
WEIGHT = SEED["weighting"]
DIET = {p["id"]: p for p in SEED["diet_packs"]}
SPORT = {p["id"]: p for p in SEED["sport_packs"]}
RECIPES = {r["id"]: r for r in SEED["recipes"]}
PERIODS = {"bw_midnight_breakfast": "04:00:00", "breakfast": "07:00:00", "bw_breakfast_lunch": "10:00:00",
           "lunch": "12:00:00", "bw_lunch_dinner": "16:00:00", "dinner": "19:30:00", "bw_dinner_midnight": "22:00:00"}
COUNTERS = {  # clear-notification flag -> counter it resets
    "sub_section_recette_notification": "sub_section_recette_count", "main_section_diet_notification": "main_section_diet_count",
    "sub_section_repas_notification": "sub_section_repas_count", "main_section_sport_notification": "main_section_sport_count",
    "exercise_notification": "user_exercise_done_count", "coach_stats_update": "coach_stats_count",
    "main_section_stats_update_notification": "main_section_stat_update_count",
    "main_section_coach_update_notification": "main_section_coach_update_count"}
BAD = "Invalid request parameter"
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")

LOCK = threading.Lock()
STATE_FILE = None
S = {"seq": 0, "users": {}, "invites": {}, "devices": {}, "created": []}


def load(state_dir):
    global STATE_FILE
    if not state_dir:
        return
    os.makedirs(state_dir, exist_ok=True)
    STATE_FILE = os.path.join(state_dir, "state.json")
    if os.path.exists(STATE_FILE):
        S.update(json.load(open(STATE_FILE, encoding="utf-8")))


def save():
    if STATE_FILE:
        tmp = STATE_FILE + ".tmp"
        with open(tmp, "w", encoding="utf-8") as f:
            json.dump(S, f, ensure_ascii=False)
        os.replace(tmp, STATE_FILE)


def nid():
    S["seq"] += 1
    return str(S["seq"])


# ---------- helpers ----------
def ok(**kw):
    return dict(success=True, **kw)


def fail(msg=BAD):
    return {"success": False, "message": msg}


def today():
    return date.today()


def num(v, decimals=None):
    """Number text from a form value ("," accepted), or None."""
    try:
        f = float(str(v).strip().replace(",", "."))
    except ValueError:
        return None
    if f < 0 or f != f:
        return None
    return "%.2f" % f if decimals else ("%.2f" % f).rstrip("0").rstrip(".")


def colour_of(w):
    w = float(w)
    return "green" if w <= 1 else "orange" if w <= 2 else "pink" if w <= 4 else "red"


def img(h, name):
    return "http://%s/img/%s.png" % (h, name)


def ingredients():
    """The ingredient base: the seed plus the ingredients the users created."""
    base = [dict(id_ingredient=i["id"], name=i["name"], color=i["color"], type_aliment=i["type"], weighting=WEIGHT[i["color"]],
                 important=i["important"], indication=SEED["indication"][i["color"]], unit=i["unit"], info=i["info"])
            for i in SEED["ingredients"]]
    return base + [dict(id_ingredient=c["id"], name=c["name"], color="", type_aliment="Suggestions", weighting="0", important="",
                        indication="", unit="", info="Ingrédient proposé, en attente de validation.") for c in S["created"]]


def ing_map():
    return {i["id_ingredient"]: i for i in ingredients()}


def recipe_weight(r):
    ws = [int(WEIGHT[i["color"]]) for i in SEED["ingredients"] for x in r["ingredients"] if x[0] == i["id"]]
    return sum(ws) / len(ws)


def item(kind, id_, ings=None):
    """(name, colour, weighting) of a meal row's ingredient or recipe, or None."""
    if kind == "recipe":
        r = RECIPES.get(id_)
        return r and (r["name"], colour_of(recipe_weight(r)), str(round(recipe_weight(r))))
    i = (ings or ing_map()).get(id_)
    return i and (i["name"], i["color"], i["weighting"])


# ---------- users ----------
def new_user(p):
    u = dict(id=nid(), session=secrets.token_hex(16), email=p["email"].strip().lower(), password=p["password"].strip().lower(),
             firstname=p.get("firstname", ""), name=p.get("name", ""), gender=p.get("gender", ""), birthdate=p.get("birthdate", ""),
             address=p.get("address", ""), postal_code=p.get("postal_code", ""), id_country=p.get("id_country", ""),
             notification=p.get("notification", "1"), language=p.get("language", "fr"), coach_name="", coach_gender="",
             id_user_coach="", form1="1", form2="0", form3="0", stats_update_date="", created_on=str(today()),
             sponsor=S["invites"].get(p["email"].strip().lower(), ""), sponsor_number=0, id_device=p.get("id_device", ""),
             stats=[], meals=[], history=[], views=[], ingredient_views=0, paid={"diet": [], "sport": []},
             new_packs={"diet": [], "sport": []}, opened_sport=[], done_unseen=[],
             cnt=dict(main_section_diet_count=len(DIET), main_section_sport_count=len(SPORT), sub_section_recette_count=len(RECIPES),
                      sub_section_repas_count=0, main_section_coach_update_count=0, main_section_stat_update_count=0,
                      coach_stats_count=0, user_exercise_done_count=0))
    S["users"][u["id"]] = u
    if u["sponsor"] in S["users"]:
        S["users"][u["sponsor"]]["sponsor_number"] += 1
    return u


def by_session(p):
    s = p.get("session", "")
    return next((u for u in S["users"].values() if s and u["session"] == s), None)


def by_email(e):
    e = e.strip().lower()
    return next((u for u in S["users"].values() if u["email"] == e), None)


def pstat(u, kind, pk):
    if num(pk["price"]) == "0":
        return "free"
    return "paid" if pk["id"] in u["paid"][kind] else "unpaid"


def ud(u):
    """The 44-key user_details object."""
    t = today()
    due = (t - date.fromisoformat(u["stats_update_date"])).days // 7 if u["stats_update_date"] else 0
    sp = S["users"].get(u["sponsor"], {})
    c = {k: str(v) for k, v in u["cnt"].items()}
    seen = {v["id"] for v in u["views"] if v["kind"] == "recipe"}
    open_recipes = [r for r in RECIPES.values() if pstat(u, "diet", DIET[r["pack"]]) != "unpaid"]
    open_sport = [k for k, pk in SPORT.items() if pstat(u, "sport", pk) != "unpaid"]
    return dict(
        session=u["session"], id_user=u["id"], firstname=u["firstname"], name=u["name"], email=u["email"], gender=u["gender"],
        birthdate=u["birthdate"], address=u["address"], postal_code=u["postal_code"], id_country=u["id_country"],
        sponsor_number=str(u["sponsor_number"]), notification=u["notification"], id_user_coach=u["id_user_coach"],
        language=u["language"], coach_name=u["coach_name"], coach_gender=u["coach_gender"], form1=u["form1"], form2=u["form2"],
        form3=u["form3"], recipe_view=str(sum(v["kind"] == "recipe" for v in u["views"])),
        ingredient_view=str(u["ingredient_views"]), coach_view=str(sum(v["kind"] == "exercise" for v in u["views"])),
        current_date=str(t), stats_update_date=u["stats_update_date"],
        diet_pack_count=str(sum(pstat(u, "diet", pk) != "unpaid" for pk in DIET.values())), sport_pack_count=str(len(open_sport)),
        new_sport_count=str(sum(k not in u["opened_sport"] for k in open_sport)),
        new_recipe_count=str(sum(r["id"] not in seen for r in open_recipes)),
        user_exercise_done_count=c["user_exercise_done_count"], user_stats_count=str(max(due, 0)),
        coach_stats_count=c["coach_stats_count"], total_count_diet=str(len(DIET)), total_count_sport=str(len(SPORT)),
        sponsor_name=sp.get("name", ""), sponsor_firstname=sp.get("firstname", ""), sponsor_email=sp.get("email", ""),
        meals_update_count=str(len(u["meals"])), suggested_ingrediet_count=str(sum(x["id_user"] == u["id"] for x in S["created"])),
        main_section_diet_count=c["main_section_diet_count"], main_section_sport_count=c["main_section_sport_count"],
        sub_section_recette_count=c["sub_section_recette_count"], sub_section_repas_count=c["sub_section_repas_count"],
        main_section_coach_update_count=c["main_section_coach_update_count"],
        main_section_stat_update_count=c["main_section_stat_update_count"])


def add_measures(u, p):
    """Stores the measurements of register-form-step2 / stats-update; returns an error text or None."""
    m = {k: num(p.get(k, "0")) for k in ("taile", "poids", "tour_de_taille", "tour_de_hanches", "tour_de_cuisses")}
    if None in m.values() or "taile" not in p or "poids" not in p or m["taile"] == "0" or m["poids"] == "0":
        return BAD
    m["imc"] = num(p["imc"], 2) if p.get("imc") else "%.2f" % (float(m["poids"]) / (float(m["taile"]) / 100) ** 2)
    if m["imc"] is None:
        return BAD
    if p.get("gender") in ("male", "female"):
        u["gender"] = p["gender"]
    d = str(today())
    u["stats"].append(dict(m, id=nid(), date=d))
    u["stats_update_date"] = d
    return None


def months_back(n):
    t = today()
    y, m = divmod(t.year * 12 + t.month - 1 - n, 12)
    return date(y, m + 1, min(t.day, 28))


def since(p):
    return {"3m": months_back(3), "6m": months_back(6)}.get(p.get("duration", ""), today() - timedelta(days=29))


# ---------- endpoints ----------
EP = {}


def ep(name, auth=True, mut=False):
    def deco(f):
        EP[name] = (f, auth, mut)
        return f
    return deco


@ep("countries-list.php", auth=False)
def countries(p, u, h):
    col = 2 if p.get("lang") == "fr" else 1
    return sorted(({"country_id": c[0], "name": c[col]} for c in SEED["countries"]), key=lambda c: c["name"])


@ep("register-form-step1.php", auth=False, mut=True)
def step1(p, u, h):
    if not all(p.get(k, "").strip() for k in ("email", "password", "firstname", "name")) or not EMAIL.match(p["email"].strip()):
        return fail(BAD)
    if by_email(p["email"]):
        return fail("Cette adresse e-mail est déjà utilisée.")
    return ok(message="Inscription réussie.", user_details=[ud(new_user(p))])


@ep("register-form-step2.php", mut=True)
def step2(p, u, h):
    err = add_measures(u, p)
    if err:
        return fail(err)
    u["form2"] = "1"
    d = ud(u)
    return ok(user_details=[dict({k: d[k] for k in ("session", "id_user", "firstname", "name", "email", "gender", "birthdate", "address",
                                                    "postal_code", "id_country", "notification", "stats_update_date")},
                                 id_user_info=u["stats"][-1]["id"])])


@ep("forgot-password.php", auth=False)
def forgot_password(p, u, h):
    # No mail is sent; the answer carries only the keys the app requires, with the session and profile left out.
    u = by_email(p.get("email", ""))
    if not u:
        return fail("Adresse e-mail inconnue.")
    keys = ("session id_user firstname name email gender birthdate address postal_code id_country notification id_user_coach "
            "language coach_name coach_gender form1 form2 form3 stats_update_date").split()
    return ok(message="Un e-mail de réinitialisation a été envoyé.", user_details=[{k: u["email"] if k == "email" else "" for k in keys}])


@ep("register-form-step3.php", auth=False, mut=True)
def step3(p, u, h):
    u = by_session(p)
    if not u:
        return fail("Session invalide, veuillez vous reconnecter.")
    if p.get("coach_gender") not in ("male", "female"):
        return fail(BAD)
    u.update(coach_gender=p["coach_gender"], coach_name=p.get("coach_name", ""), form3="1",
             id_user_coach="1" if p["coach_gender"] == "male" else "2", language=p.get("language") or u["language"])
    return ok(message="Coach choisi.", user_details=[ud(u)])


@ep("login.php", auth=False, mut=True)
def login(p, u, h):
    u = by_email(p.get("email", ""))
    if not u or not secrets.compare_digest(u["password"], p.get("password", "").strip().lower()):
        return fail("Identifiants incorrects.")
    if p.get("id_device"):
        u["id_device"] = p["id_device"]
    return ok(user_details=[ud(u)])


@ep("get-session-valid.php", mut=True)
def session_valid(p, u, h):
    if p.get("id_device"):
        u["id_device"] = p["id_device"]
    return ok(user_details=[ud(u)])


@ep("my-account.php", mut=True)
def my_account(p, u, h):
    if "email" in p:
        e = p["email"].strip().lower()
        if not EMAIL.match(e):
            return fail(BAD)
        if by_email(e) not in (None, u):
            return fail("Cette adresse e-mail est déjà utilisée.")
        u["email"] = e
    if p.get("gender", "male") not in ("male", "female"):
        return fail(BAD)
    for k in ("firstname", "name", "gender", "birthdate", "address", "postal_code", "id_country", "notification", "language"):
        if k in p:
            u[k] = p[k]
    if p.get("password", "").strip():
        u["password"] = p["password"].strip().lower()
    return ok(message="Votre compte a été mis à jour.", user_details=[ud(u)])


@ep("stats-update.php", mut=True)
def stats_update(p, u, h):
    err = add_measures(u, p)
    if err:
        return fail(err)
    for k in ("main_section_stat_update_count", "main_section_coach_update_count", "coach_stats_count"):
        u["cnt"][k] += 1
    return ok(message="Vos mensurations ont été mises à jour.", user_details=[ud(u)])


@ep("get-stats.php")
def get_stats(p, u, h):
    start = str(since(p))
    rows = [dict(taile=s["taile"], poids=s["poids"], tour_de_hanches=s["tour_de_hanches"], tour_de_taille=s["tour_de_taille"],
                 tour_de_cuisses=s["tour_de_cuisses"], imc=s["imc"], update_date=s["date"],
                 display_date=date.fromisoformat(s["date"]).strftime("%d/%m"))
            for s in sorted(u["stats"], key=lambda s: (s["date"], int(s["id"])), reverse=True) if s["date"] >= start]
    return ok(user_stats=[dict(session=u["session"], id_user=u["id"], gender=u["gender"], stats=rows)])


@ep("clear-notification.php", mut=True)
def clear_notification(p, u, h):
    for flag, key in COUNTERS.items():
        if p.get(flag) == "yes":
            u["cnt"][key] = 0
            if key == "user_exercise_done_count":
                u["done_unseen"] = []
    return ok(message="OK")


@ep("get-promo-code.php")
def promo(p, u, h):
    return fail("Code promo invalide.")


@ep("sent-email-friends.php", mut=True)
def sent_email_friends(p, u, h):
    raw = p.get("email", "")
    try:
        emails = json.loads(raw)
        emails = emails if isinstance(emails, list) else [emails]
    except ValueError:
        emails = raw.split(",")
    emails = [str(e).strip().lower() for e in emails if str(e).strip()]
    if not emails or not all(EMAIL.match(e) for e in emails):
        return fail("Veuillez saisir des adresses e-mail valides.")
    known = [e for e in emails if by_email(e)]
    if known:
        return fail("Déjà inscrit(e) : " + ", ".join(known))
    for e in emails:
        S["invites"].setdefault(e, u["id"])
    return ok(message="Invitations envoyées.")


@ep("android-push/register-android-push.php", auth=False, mut=True)
def register_push(p, u, h):
    if not p.get("id_device") or not p.get("deviceuid"):
        return fail(BAD)
    S["devices"][p["deviceuid"]] = dict(id_device=p["id_device"], device_time=p.get("device_time", ""))
    return ok(message="Appareil enregistré.")


# --- diet packs, recipes, ingredients ---
def diet_json(u, pk, h):
    st = pstat(u, "diet", pk)
    seen = {v["id"] for v in u["views"] if v["kind"] == "recipe"}
    unseen = sum(r["pack"] == pk["id"] and r["id"] not in seen for r in RECIPES.values()) if st != "unpaid" else 0
    return dict(id_pack=pk["id"], name=pk["name"], displayname=pk["displayname"], price=pk["price"], purchase_status=st,
                present_pack=pk["present_pack"], android_productid=pk["android_productid"], image=img(h, "diet_" + pk["id"]),
                image_cover=img(h, "diet_cover_" + pk["id"]), recipe_count=str(unseen),
                diet_pack_count="1" if pk["id"] in u["new_packs"]["diet"] else "0")


def recipe_json(u, r):
    pk, ings = DIET[r["pack"]], {i["id"]: i for i in SEED["ingredients"]}
    lines = [dict(id_ingredient=i, ingredient="%s : %s %s" % (ings[i]["name"], a, un), colored_criteria=ings[i]["color"], amount=a,
                  unit=un, ingredient_name=ings[i]["name"]) for i, a, un in r["ingredients"]]
    col = colour_of(recipe_weight(r))
    det = dict(id_recipe=r["id"], name=r["name"], number_persons=r["persons"], nutritional_category=r["category"], color=col,
               type=r["type"], undetected_ingredients=r["undetected"], description=r["description"], ingredients=lines)
    return dict(id_pack=pk["id"], pack_name=pk["name"], productid=pk["android_productid"], present_pack=pk["present_pack"],
                id_recipe=r["id"], name=r["name"], nutritional_category=r["category"], color=col, type=r["type"], status="active",
                price=pk["price"], purchase_status=pstat(u, "diet", pk), ing_name=", ".join(x["ingredient_name"] for x in lines),
                ing_id=",".join(x["id_ingredient"] for x in lines), recipe_details=det)


@ep("get-diet-packs.php")
def diet_packs(p, u, h):
    return ok(diet_packs=[diet_json(u, pk, h) for pk in DIET.values()])


@ep("get-my-recipes-new.php")
def my_recipes(p, u, h):
    return ok(timestamp=str(int(time.time())), get_my_recipe=[recipe_json(u, r) for r in RECIPES.values()])


@ep("get-recipes-new.php", mut=True)
def recipes_of_pack(p, u, h):
    if p.get("id_pack") not in DIET:
        return fail(BAD)
    if p["id_pack"] in u["new_packs"]["diet"]:
        u["new_packs"]["diet"].remove(p["id_pack"])
    return ok(get_recipe=[recipe_json(u, r) for r in RECIPES.values() if r["pack"] == p["id_pack"]])


def purchase(u, p, kind, packs, id_):
    pk = packs.get(id_)
    if not pk or p.get("type") not in ("payable", "sponsoring"):
        return fail(BAD)
    if pstat(u, kind, pk) != "unpaid":
        return ok(message="Pack déjà disponible.")
    if p["type"] == "sponsoring" and not (str(u["sponsor_number"]) == "3" and pk["present_pack"] == "yes"):
        return fail("Ce pack ne peut pas être offert par le parrainage.")
    u["paid"][kind].append(id_)
    u["new_packs"][kind].append(id_)
    if kind == "diet":
        u["cnt"]["main_section_diet_count"] += 1
        u["cnt"]["sub_section_recette_count"] += sum(r["pack"] == id_ for r in RECIPES.values())
    else:
        u["cnt"]["main_section_sport_count"] += 1
    return ok(message="Pack débloqué.")


@ep("diet-pack-purchase.php", mut=True)
def diet_purchase(p, u, h):
    return purchase(u, p, "diet", DIET, p.get("id_pack", ""))


@ep("sport-pack-purchase.php", mut=True)
def sport_purchase(p, u, h):
    return purchase(u, p, "sport", SPORT, p.get("id_sport") or p.get("id_pack", ""))


@ep("add-moncoach-view.php", mut=True)
def add_view(p, u, h):
    if p.get("id_recipe") in RECIPES:
        u["views"].append(dict(kind="recipe", id=p["id_recipe"], date=str(today())))
    elif p.get("id_exercise") in SPORT:
        u["views"].append(dict(kind="exercise", id=p["id_exercise"], date=str(today())))
    else:
        return fail(BAD)
    return ok(message="OK")


@ep("moncoach-list-view.php")
def list_view(p, u, h):
    start = str(today() - timedelta(days=6))  # distinct days of the last 7 with a view
    days = lambda kind: str(len({v["date"] for v in u["views"] if v["kind"] == kind and v["date"] >= start}))
    return ok(moncoach_view=[dict(recipe_view_count=days("recipe"), exercise_view_count=days("exercise"))])


@ep("create-ingredient.php", mut=True)
def create_ingredient(p, u, h):
    name = " ".join(p.get("name", "").split())
    if not name:
        return fail(BAD)
    if any(i["name"].lower() == name.lower() for i in ingredients()):
        return fail("Cet aliment existe déjà.")
    S["created"].append(dict(id=str(1000 + int(nid())), name=name, id_user=u["id"], date=str(today())))
    for x in S["users"].values():
        x["cnt"]["sub_section_repas_count"] += 1
    return ok(message="Merci ! Votre proposition a bien été envoyée.")


@ep("get-all-ingredients.php")
def all_ingredients(p, u, h):
    return ok(timestamp=str(int(time.time())), ingredients=ingredients())


@ep("get-ingredients.php")
def search_ingredients(p, u, h):
    q = p.get("search", "").strip().lower()
    return ok(ingredients=[{k: i[k] for k in ("id_ingredient", "name", "color", "weighting")}
                           for i in ingredients() if q and q in i["name"].lower()])


@ep("get-ingredient-details.php", mut=True)
def ingredient_details(p, u, h):
    i = ing_map().get(p.get("id_ingredient", ""))
    if not i:
        return fail(BAD)
    u["ingredient_views"] += 1
    return ok(ingredients=[i])


# --- meals ---
def meal_json(m, ings):
    name, col, w = item(m["type"], m["item"], ings) or ("", "", "0")
    return dict(id=m["id"], id_ingredient=m["item"], ingredient_name=name, ingredient_color=col, ingredient_weight=w,
                meal_date=m["date"], meal_time=m["time"], period=m["period"], type=m["type"])


def valid_day(s):
    try:
        return str(date.fromisoformat(s)) == s
    except (TypeError, ValueError):
        return False


@ep("get-updated-meals-peroid.php")
def meals_period(p, u, h):
    if not valid_day(p.get("meal_date")):
        return fail(BAD)
    rows = sorted((m for m in u["meals"] if m["date"] == p["meal_date"]), key=lambda m: m["time"])
    return ok(meals_info=[dict(id=m["id"], meal_time=m["time"], period=m["period"]) for m in rows])


@ep("get-my-ingredients.php")
def my_ingredients(p, u, h):
    if not valid_day(p.get("meal_date")) or p.get("period") not in PERIODS:
        return fail(BAD)
    ings = ing_map()
    rows = sorted((m for m in u["meals"] if m["date"] == p["meal_date"] and m["period"] == p["period"]), key=lambda m: m["time"])
    return ok(ingredients=[meal_json(m, ings) for m in rows])


@ep("add_my_ingredient_list.php", mut=True)
def add_meal(p, u, h):
    period, day = p.get("period"), p.get("meal_date")
    try:
        rows = json.loads(p.get("meal_info", ""))["meal_info"]
    except (ValueError, KeyError, TypeError):
        return fail(BAD)
    if period not in PERIODS or not valid_day(day) or not isinstance(rows, list):
        return fail(BAD)
    ings, mine = ing_map(), {m["id"]: m for m in u["meals"]}
    for r in rows:
        st, kind, id_ = r.get("status"), r.get("type", "ingredient"), str(r.get("id", ""))
        t = re.fullmatch(r"(\d\d)[-:](\d\d)(?:[-:](\d\d))?", str(r.get("meal_time", "")))
        t = "%s:%s:%s" % (t.group(1), t.group(2), t.group(3) or "00") if t else PERIODS[period]
        if st == "delete":
            if id_ in mine:
                u["meals"].remove(mine.pop(id_))
        elif st == "update" and id_ in mine:
            mine[id_]["time"] = t
        elif st == "add" or (st == "update" and not id_):  # an "update" with no id is a row added in the same visit
            if kind not in ("ingredient", "recipe") or not item(kind, str(r.get("ingredient", "")), ings):
                return fail(BAD)
            m = dict(id=nid(), type=kind, item=str(r["ingredient"]), date=day, time=t, period=period)
            u["meals"].append(m)
            mine[m["id"]] = m
    return ok(message="Repas enregistré.")


@ep("get-repas-stats.php")
def repas_stats(p, u, h):
    t, ings = today(), ing_map()
    start = since(p)
    step = 1 if p.get("duration") not in ("3m", "6m") else 7
    eaten = [(date.fromisoformat(m["date"]), item(m["type"], m["item"], ings)) for m in u["meals"]]
    eaten = [(d, it) for d, it in eaten if it]

    def im(items):
        ws = [float(w) for _, _, w in items if float(w) > 0]
        return "%.2f" % (sum(ws) / len(ws)) if ws else "0.00"
    rows, end = [], t
    while end >= start:
        first = max(end - timedelta(days=step - 1), start)
        got = [it for d, it in eaten if first <= d <= end]
        cols = {c: str(sum(it[1] == c for it in got)) if got else "#" for c in ("green", "orange", "pink", "red")}
        rows.append(dict(display_date=first.strftime("%d/%m"), Vert=cols["green"], Orange=cols["orange"], Violet=cols["pink"],
                         Rouge=cols["red"], IM=im(got) if got else "#"))
        end = first - timedelta(days=1)
    week = [(d, it) for d, it in eaten if d > t - timedelta(days=7)]
    created = date.fromisoformat(u["created_on"])
    missing = sum(1 for k in range(1, 8) if t - timedelta(days=k) >= created
                  and not any(d == t - timedelta(days=k) for d, _ in eaten))
    red_pink = {it[0]: it[1] for d, it in eaten if d >= start and it[1] in ("red", "pink")}
    return ok(user_stats=dict(repas_stat=rows, IM_last7_days=im([it for _, it in week]), missing_days_count=str(missing),
                              red_pink_ingredients=[dict(name=n, color=c) for n, c in sorted(red_pink.items())]))


# --- sport ---
@ep("get-sport-packs.php")
def sport_packs(p, u, h):
    out = []
    for pk in SPORT.values():
        st = pstat(u, "sport", pk)
        out.append(dict(id_pack=pk["id"], name=pk["name"], price=pk["price"], purchase_status=st, present_pack=pk["present_pack"],
                        android_productid=pk["android_productid"], image_male=img(h, "sport_%s_m" % pk["id"]),
                        image_female=img(h, "sport_%s_f" % pk["id"]),
                        exercise_count=str(len(pk["exercises"]) if st != "unpaid" and pk["id"] not in u["opened_sport"] else 0),
                        sport_pack_count="1" if pk["id"] in u["new_packs"]["sport"] else "0",
                        user_exercise_done_count=str(u["done_unseen"].count(pk["id"]))))
    return ok(sport_packs=out)


@ep("get-exercises.php", mut=True)
def exercises(p, u, h):
    pk = SPORT.get(p.get("id_sport", ""))
    if not pk:
        return fail(BAD)
    if pstat(u, "sport", pk) == "unpaid":
        return fail("Ce pack n'est pas encore débloqué.")
    if not pk["exercises"]:
        return fail("no_exercises")
    if pk["id"] not in u["opened_sport"]:
        u["opened_sport"].append(pk["id"])
    if pk["id"] in u["new_packs"]["sport"]:
        u["new_packs"]["sport"].remove(pk["id"])
    ex = []
    for n, (name, desc) in enumerate(pk["exercises"], 1):
        eid = "%s%02d" % (pk["id"], n)
        pics = lambda g: [dict(id_photo="%s%s%d" % (eid, g, k), exe_url=img(h, "ex_%s_%s%d" % (eid, g, k))) for k in (1, 2)]
        ex.append(dict(id_sport_pack_exercise=eid, name=name, description=desc, order=str(n), male_images=pics("m"),
                       female_images=pics("f")))
    return ok(pack=pk["name"], pack_description=pk["description"], get_exercises=ex)


@ep("update-exercise-history.php", mut=True)
def update_history(p, u, h):
    if p.get("id_sport") not in SPORT or not valid_day(p.get("date")) or not re.fullmatch(r"\d\d:\d\d:\d\d", p.get("duration", "")):
        return fail(BAD)
    u["history"].append(dict(id=nid(), id_sport=p["id_sport"], sport_name=p.get("name") or SPORT[p["id_sport"]]["name"],
                             date=p["date"], duration=p["duration"]))
    u["done_unseen"].append(p["id_sport"])
    u["cnt"]["user_exercise_done_count"] += 1
    return ok(message="Séance enregistrée.")


@ep("exercise-history-list.php")
def history(p, u, h):
    rows = sorted(u["history"], key=lambda x: (x["date"], int(x["id"])), reverse=True)
    return ok(exercises_history=dict(session=u["session"], id_user=u["id"], exercises_list=[
        dict(sport_name=x["sport_name"], date=x["date"], duration=x["duration"]) for x in rows]))


@ep("get-booster-video.php")
def booster(p, u, h):
    b = SEED["booster"]
    return ok(booster_video=[dict(booster_video="http://%s/video/%s" % (h, b["video"]), video_thumb="http://%s/img/%s" % (h, b["thumb"]))])


# ---------- HTTP ----------
def make_png(w=200, hgt=200, rgb=(0x8b, 0xc3, 0x4a)):
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xffffffff)
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(hgt))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, hgt, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


PNG = make_png()


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *a):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        sys.stderr.write("%s %s\n" % (self.command, url.path))
        if url.path.startswith("/img/"):
            return self.send(200, PNG, "image/png")
        name = url.path[len("/API/"):] if url.path.startswith("/API/") else None
        if name not in EP:
            return self.send(404, json.dumps(fail("Not found")).encode(), "application/json; charset=utf-8")
        p = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        n = int(self.headers.get("Content-Length") or 0)
        if n:
            p.update({k: v[-1] for k, v in parse_qs(self.rfile.read(n).decode("utf-8", "replace"), keep_blank_values=True).items()})
        f, auth, mut = EP[name]
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        try:
            with LOCK:
                u = by_session(p) if auth else None
                if auth and not u:
                    res = fail("Session invalide, veuillez vous reconnecter." if p.get("session") else BAD)
                else:
                    res = f(p, u, host)
                    if mut and res.__class__ is dict and res.get("success"):
                        save()
            self.send(200, json.dumps(res).encode(), "application/json; charset=utf-8")
        except Exception:
            traceback.print_exc()
            self.send(500, json.dumps(fail("Erreur du serveur.")).encode(), "application/json; charset=utf-8")

    do_POST = do_HEAD = do_GET


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 7080
    load(sys.argv[2] if len(sys.argv) > 2 else os.environ.get("PHETAM_STATE_DIR"))
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("phetam stand-in server on http://127.0.0.1:%d/API/\n" % port)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
