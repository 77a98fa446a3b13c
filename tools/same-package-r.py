# Prints the package of each source file that uses R unqualified without importing one
# (prepare-android.sh asks aapt for an R class in those packages).
import glob, re

for path in glob.glob('src/main/java/**/*.kt', recursive=True) + glob.glob('stubs/*/**/*.kt', recursive=True):
    text = open(path).read()
    if re.search(r'(?<![\w.])R\.(string|plurals|drawable|layout|raw|color|dimen|array)\.', text) and not re.search(r'^import .*\.R$', text, re.M):
        print(re.search(r'^package ([\w.]+)', text, re.M).group(1))
