#!/usr/bin/env python3
"""Recomputes build/held-out.txt: compiles src/main/java less the held-out files, adds every file that
has an error, and repeats until the build passes. Files that import a declaration of a held-out
file are held out ahead of time, which saves rounds.
Usage, from the project's root: python3 build/held-out.py [--fresh | --retry] [--readmit PATH ...]
  --fresh: start from the groups marked "kept" only; --retry: drop the files held out only for using a
  held-out file (they are worked out again); --readmit: take these paths off the list first.
Build folder: target-heldout (MAVEN_OPTS may set the heap)."""
import os, re, subprocess, sys
ROOT = os.getcwd(); SRC = 'src/main/java/'; LIST = 'build/held-out.txt'; WORK = 'target-heldout/held-out.txt'
AREAS = [  # (path prefix under com/galnodex/, issue that brings it in)
    ('datamobilex/ui/presentation/doc', 'document screens (issue 9)'),
    ('datamobilex/ui/presentation/settings', 'settings screens (issue 10)'),
    ('datamobilex/ui/presentation/main', 'main shell, tabs and operations (issues 7, 8)'),
    ('datamobilex/ui/presentation', 'start, sign-in and licence screens (issue 6)'),
    ('datamobilex/common/terminals', 'devices (issue 12)'),
    ('datamobilex/ui/camera', 'devices (issue 12)'),
    ('datamobilex/core/remote', 'exchange (issue 11)'),
    ('component', 'exchange (issue 11)'),
    ('datamobilex/core/di', 'Koin wiring (issue 5)'),
    ('datamobilex/ui', 'UI base and kit (issue 4)'),
    ('datamobilex/theme', 'UI base and kit (issue 4)'),
    ('datamobilex/navigation', 'main shell (issue 7)'),
    ('datamobilex', 'data, domain and core layers (issue 5)'),
]

def read_list():
    """(kept, own, dep): kept groups say "kept" in their header and stay whatever happens."""
    kept, own, dep, cur = [], set(), set(), None
    if os.path.exists(LIST):
        for l in open(LIST):
            l = l.rstrip('\n')
            if l.startswith('#'):
                cur = 'kept' if 'kept' in l else 'dep' if 'use a held-out file' in l else 'own' if 'of their own' in l else cur
                if cur == 'kept': kept.append([l, []])
            elif l.strip():
                (kept[-1][1].append(l.strip()) if cur == 'kept' else (dep if cur == 'dep' else own).add(l.strip()))
    return kept, own, dep

def write_list(own, dep):
    groups = {}
    keep = {f for _, fs in KEPT for f in fs}
    for f in sorted((own | dep) - keep):
        rel = f[len(SRC) + len('com/galnodex/'):]
        area = next(a for a in AREAS if rel.startswith(a[0]))
        groups.setdefault((area[1], f in own), []).append(f)
    out = ['# Files of src/main/java that the build leaves out, a path a line (from the project\'s root), grouped,',
           '# each group with its reason. build/prepare.sh copies the rest to target/src-build, which is compiled.',
           '# Made by build/held-out.py; the issue named in a group brings those files in.', '']
    for header, fs in KEPT:
        out += [header] + fs + ['']
    for (reason, is_own), files in sorted(groups.items(), key=lambda kv: (kv[0][0], not kv[0][1])):
        why = 'errors of their own' if is_own else 'they use a held-out file'
        out.append(f'# {reason}: {why}')
        out += files + ['']
    os.makedirs(os.path.dirname(WORK), exist_ok=True)
    open(WORK, 'w').write('\n'.join(out))

def decls():
    """file -> (package, declared top-level names)"""
    d = {}
    for dp, _, fs in os.walk(SRC):
        for fn in fs:
            if not fn.endswith(('.kt', '.java')): continue
            p = os.path.join(dp, fn); t = open(p, errors='replace').read()
            m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
            names = {a or b for a, b in re.findall(r'^(?:[a-z@][\w ]*?\s)?(?:(?:class|interface|object|typealias|enum class)\s+([A-Za-z_]\w*)|fun(?:\s*<[^>]*>)?\s+(?:[\w.<>, ?*]+\.)?([A-Za-z_]\w*))', t, re.M)}
            d[p] = (m.group(1) if m else '', names, t)
    return d

def closure(held, d):
    by_fqn = {}
    for p, (pkg, names, _) in d.items():
        for n in names: by_fqn.setdefault(f'{pkg}.{n}', set()).add(p)
    while True:
        gone = {}
        for p in held:
            if p in d:
                pkg, names, _ = d[p]
                for n in names:
                    if len(by_fqn.get(f'{pkg}.{n}', ())) == 1: gone.setdefault(pkg, set()).add(n)
        add = set()
        for p, (pkg, _, t) in d.items():
            if p in held: continue
            for imp in re.findall(r'^import\s+([\w.]+)', t, re.M):
                ipkg, _, n = imp.rpartition('.')
                if n in gone.get(ipkg, ()): add.add(p); break
        if not add: return held
        held |= add

def compile_errors():
    env = dict(os.environ); env.setdefault('MAVEN_OPTS', '-Xmx8g -Xss8m')
    r = subprocess.run(['mvn', '-B', '-q', '-o', f'-Dbuild.dir={ROOT}/target-heldout', f'-Dheld.out={ROOT}/{WORK}', 'compile'],
                       capture_output=True, text=True, env=env)
    log = r.stdout + r.stderr
    open(f'{ROOT}/target-heldout/last.log', 'w').write(log)
    open(f'{ROOT}/target-heldout/rounds.log', 'a').write(log)
    files = set(re.findall(r'(?:\[ERROR\] |e: )(?:file://)?\S*?/src-build/(\S+?\.(?:kt|java))', log))
    if r.returncode and not files: sys.exit('build failed with no file errors:\n' + log[-3000:])
    return {SRC + f for f in files}, r.returncode

KEPT = []
def main():
    global KEPT
    KEPT, own, dep = read_list()
    if '--fresh' in sys.argv: own, dep = set(), set()
    if '--retry' in sys.argv: dep = set()
    if '--readmit' in sys.argv:
        back = set(sys.argv[sys.argv.index('--readmit') + 1:]); own -= back; dep -= back
    own |= {f for _, fs in KEPT for f in fs}
    d = decls()
    dep = closure(own | dep, d) - own
    write_list(own, dep)
    for rnd in range(60):
        errs, rc = compile_errors()
        print(f'round {rnd}: {len(errs)} files with errors, {len(own | dep)} held out', flush=True)
        if rc == 0: break
        if rnd == 0:
            open(f'{ROOT}/target-heldout/round0.files', 'w').write('\n'.join(sorted(errs)))
            own |= errs
        # errors of later rounds come from files held out since: they count as using a held-out file,
        # so --retry works them out again
        dep = closure(own | dep | errs, d) - own
        write_list(own, dep)
    os.replace(WORK, LIST)
    print(f'held out: {len(own | dep)} files ({len(own)} with errors of their own)')

main()
